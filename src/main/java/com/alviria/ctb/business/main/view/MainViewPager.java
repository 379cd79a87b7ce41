/*
 * ViewPager whose touch handling is gated by the noScroll flag. When the flag is true, intercept
 * and touch events go to ViewPager as usual. When it is false, both methods return false, so
 * swipes never reach the pager. setNoScroll changes the flag at any time.
 */
package com.alviria.ctb.business.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class MainViewPager extends ViewPager {

    /**
     * Starts false, so a new pager ignores swipe gestures until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public MainViewPager(@NonNull Context context) {
        super(context);
    }

    public MainViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
