package com.alviria.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 软键盘显示与隐藏；键盘弹出时把页面内容上移，使底部输入框留在键盘上方 offset 像素处
 */
public class InputMethodHelper {

    private static final WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS = new WeakHashMap<>();

    public static void showSoftInput(Activity activity, View view) {
        view.requestFocus();
        getManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(focus);
        }
    }

    public static void hideKeyboard(View view) {
        getManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setKeyboardOffset(Activity activity, int offset) {
        release(activity);
        final View content = activity.findViewById(android.R.id.content);
        final WeakReference<View> contentRef = new WeakReference<>(content);
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            View target = contentRef.get();
            if (target == null) {
                return;
            }
            Rect visible = new Rect();
            target.getWindowVisibleDisplayFrame(visible);
            int keyboardHeight = target.getRootView().getHeight() - visible.bottom;
            target.setTranslationY(keyboardHeight > offset ? offset - keyboardHeight : 0);
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        LISTENERS.put(activity, listener);
    }

    public static void release(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener listener = LISTENERS.remove(activity);
        if (listener != null) {
            View content = activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            content.setTranslationY(0);
        }
    }

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
