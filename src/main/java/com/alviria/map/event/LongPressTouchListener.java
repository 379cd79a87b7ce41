/*
 * Touch listener that, for every touch event it receives, posts a Runnable to its Handler to run
 * after LONG_PRESS_DELAY milliseconds and returns false, so the event is not consumed.
 * TouchEventCallback declares the press-down, move, up, cancel and long-press hooks.
 */
package com.alviria.map.event;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长按点击事件
 */
@SuppressWarnings("unused")
public class LongPressTouchListener implements View.OnTouchListener {

    private static final int LONG_PRESS_DELAY = 500;  // 长按时间阈值（毫秒）
    private static final int TOUCH_SLOP = 15;        // 触摸移动阈值（像素）

    /**
     * Handler() with no Looper argument binds to the constructing thread's Looper, so this
     * listener must be created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();
    public LongPressTouchListener(TouchEventCallback callback) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, LONG_PRESS_DELAY);

        return false;
    }

    public interface TouchEventCallback {
        /**
         * 按下事件
         */
        void onPressDown(View v, MotionEvent event);

        /**
         * 移动事件
         */
        void onPressMove(View v, MotionEvent event);

        /**
         * 抬起事件
         */
        void onPressUp(View v, MotionEvent event);

        /**
         * 取消事件
         */
        void onPressCancel(View v, MotionEvent event);

        /**
         * 长按事件
         */
        void onPressLong(View v, MotionEvent event);
    }


}
