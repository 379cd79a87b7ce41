/*
 * Draws a red disc with centred text and a green ring that grows clockwise from the top while a
 * finger stays down. A press starts a 1.5 s animator whose updates write progress and redraw, and
 * lifting or cancelling the touch cancels that animator and zeroes progress. Only an animator that
 * runs to its end calls the finish listener, and every end, finished or cancelled, clears the
 * ring.
 */
package com.alviria.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round "长按结束" button. Holding it fills a ring for 1.5 s and then calls the finish listener;
 * letting go earlier resets the ring.
 */
public class LongPressToFinishButton extends View {
    /**
     * Time the finger must stay down before the listener fires.
     */
    private static final long HOLD_MILLIS = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Fraction of the ring drawn, from 0 to 1; onDraw turns 0.5 into a 180 degree arc.
     */
    private float progress;
    private ValueAnimator animator;
    private OnFinishListener listener;

    public LongPressToFinishButton(Context context) {
        super(context);
    }

    public LongPressToFinishButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, so moves and other actions return true without changing the
        // hold and the view keeps receiving the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startHold();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelHold();
                return true;
        }
        return true;
    }

    private void startHold() {
        // Cancelling first means a second ACTION_DOWN never leaves two animators that could both
        // call the listener.
        cancelHold();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(HOLD_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own flag. cancel() runs onAnimationCancel before
            // onAnimationEnd, so this flag is what tells a finished hold from an interrupted one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progress = 0f;
                invalidate();
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    private void cancelHold() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference makes a later cancelHold skip this animator.
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 120 by 96 view gives size 96, stroke 8 and radius 40, centred at (60, 48).
        // The ring's stroke then reaches radius 44, inside the 48 available.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - stroke;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE53935);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFF4AA568);
        ring.set(cx - r, cy - r, cx + r, cy + r);
        // Starts at -90 degrees, the top, and sweeps clockwise by 360 times progress.
        canvas.drawArc(ring, -90f, 360f * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so shifting the baseline by half of descent plus ascent centres the
        // glyphs vertically on cy.
        canvas.drawText("长按结束", cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }

    public interface OnFinishListener {
        public void onFinish();
    }
}
