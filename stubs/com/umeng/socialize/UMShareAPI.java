// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): a share reports its start and result to the listeners; sign-in hands back the profile in stubs/umeng-profile.properties.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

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

    /** Signs in on the platform: the profile comes from the file named by -Dumeng.profile (default stubs/umeng-profile.properties). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        try (InputStream in = new FileInputStream(System.getProperty("umeng.profile", "stubs/umeng-profile.properties"))) {
            Properties profile = new Properties();
            profile.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            Map<String, String> data = new HashMap<>();
            for (String key : profile.stringPropertyNames()) {
                data.put(key, profile.getProperty(key));
            }
            listener.onComplete(platform, ACTION_GET_PROFILE, data);
        } catch (IOException e) {
            listener.onError(platform, ACTION_GET_PROFILE, e);
        }
    }

    private static final int ACTION_GET_PROFILE = 2;
}
