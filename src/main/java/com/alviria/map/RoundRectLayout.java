/*
 * A FrameLayout that clips its background and children to a rectangle whose corners, chosen by
 * roundMode, are rounded by cornerRadius. draw rebuilds the clip path only when the size or radius
 * changes. setRoundMode forces a rebuild, because the mode is not part of that check.
 */
package com.alviria.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundRectLayout extends FrameLayout {
    private Path clipPath;
    private int cornerRadius;
    private int roundMode = 1;
    /**
     * Size and radius the cached clipPath was built for; comparing them in updatePath avoids
     * building a new path on every frame.
     */
    private int lastWidth, lastHeight, lastCornerRadius;

    public static final int MODE_NONE = 0;
    public static final int MODE_ALL = 1;
    public static final int MODE_LEFT = 2;
    public static final int MODE_TOP = 3;
    public static final int MODE_RIGHT = 4;
    public static final int MODE_BOTTOM = 5;

    public RoundRectLayout(Context context) {
        super(context);
        initView();
    }



    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void updatePath() {
        if (getWidth() != lastWidth || getHeight() != lastHeight || lastCornerRadius != cornerRadius) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            lastCornerRadius = cornerRadius;
            clipPath.reset();
            switch (roundMode) {
                case MODE_ALL:
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight), cornerRadius, cornerRadius, Path.Direction.CW);
                    break;
                case MODE_LEFT:
                    // The radii array holds x,y pairs for the top-left, top-right, bottom-right
                    // and bottom-left corners; here only the two left corners are rounded.
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight), new float[]{cornerRadius, cornerRadius, 0, 0
                            , 0, 0, cornerRadius, cornerRadius}, Path.Direction.CW);
                    break;
                case MODE_TOP:
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight), new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius
                            , 0, 0, 0, 0}, Path.Direction.CW);
                    break;
                case MODE_RIGHT:
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight), new float[]{0, 0, cornerRadius, cornerRadius
                            , cornerRadius, cornerRadius, 0, 0}, Path.Direction.CW);
                    break;
                case MODE_BOTTOM:
                    clipPath.addRoundRect(new RectF(0, 0, lastWidth, lastHeight), new float[]{0, 0, 0, 0
                            , cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
                    break;
                // The path stays empty, but draw never clips in this mode.
                case MODE_NONE:
                    break;
            }
        }
    }

    private void initView() {
        setBackgroundDrawable(new ColorDrawable(0x33FF0000));
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        setCornerRadius(1000);
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than onDraw puts both the background and the children inside the
        // clip.
        if (roundMode != MODE_NONE) {
            // Saving and restoring to that count keeps the clip from reaching whatever the parent
            // draws after this view.
            int saved = canvas.save();
            updatePath();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(saved);
        } else {
            super.draw(canvas);
        }
    }

    public void setCornerRadius(int cornerRadius) {
        // No redraw is requested here; the new radius takes effect at the next draw, when
        // updatePath sees it differ from lastCornerRadius.
        this.cornerRadius = cornerRadius;
    }

    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
        // -1 never equals a real width, so the next draw rebuilds the path for the new mode.
        lastWidth = -1;
    }
}
