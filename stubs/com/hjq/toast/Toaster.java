// Stand-in for the Toaster library (com.hjq.toast): shows the text as an Android Toast.
package com.hjq.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alviria.helper.ApplicationUtil;

public class Toaster {

    public static void show(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(ApplicationUtil.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int stringId) {
        show(ApplicationUtil.getContext().getText(stringId));
    }
}
