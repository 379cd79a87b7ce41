/*
 * Paints a filled anti-aliased circle centred in the view, using a colour read from the
 * BaseCircleView styleable attributes (white by default) that setCircleViewBackground can replace
 * at runtime.
 */
package com.alviria.ctb.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alviria.ctb.R;

public class BaseCircleView extends View {

    private int circleColor;

    private Paint paint;

    public BaseCircleView(Context context) {
        this(context, null);
    }

    public BaseCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseCircleView);
        // Index 0 is the first attribute in the BaseCircleView styleable array.
        int defCircleColor = typedArray.getColor(0, Color.WHITE);
        circleColor = defCircleColor;
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(circleColor);
        // Radius is half the width, so a 40 by 40 view gets a circle of radius 20 that fills it
        // exactly.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
    }

    public void setCircleViewBackground(int color) {
        this.circleColor = color;
        // Before layout both sizes are 0 and no redraw is queued; the first onDraw reads the new
        // colour anyway.
        if (getWidth() != 0 && getHeight() != 0) {
            invalidate();
        }
    }
}
