// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): a share reports its start and result to the listeners.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doShare(Activity activity, ShareAction action, UMShareListener listener) {
        for (UMShareListener l : new UMShareListener[]{action.callback, listener}) {
            if (l != null) {
                l.onStart(action.platform);
                l.onResult(action.platform);
            }
        }
    }
}
