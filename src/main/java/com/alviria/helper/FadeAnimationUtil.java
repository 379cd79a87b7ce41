package com.alviria.helper;

import android.view.View;

/**
 * 控件淡入淡出：淡入前设为可见，淡出结束后隐藏
 */
public class FadeAnimationUtil {

    private static final long DURATION = 300;

    public static void fadeToVisibility(View view, boolean visible) {
        view.animate().cancel();
        if (visible) {
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(DURATION).start();
        } else {
            view.animate().alpha(0f).setDuration(DURATION)
                    .withEndAction(() -> view.setVisibility(View.GONE)).start();
        }
    }
}
