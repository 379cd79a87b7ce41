/*
 * Draws a read-only copy of the ridge-measuring shape, with the selected point moved to a fixed
 * spot. setPoints copies the given points and shifts every point by the offset that puts the
 * selected one at half the screen width and half of 200dp. draw then connects the points the same
 * way RidgeMeasureView does. The caller's list is never modified, and the selected point gets no
 * circle. Whenever two or more points are present, draw reads indices 0 to 3.
 */
package com.alviria.ctb.custom.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alviria.helper.ui.DisplayUtils;
import com.alviria.map.farmland.FarmlandStyle;
import com.alviria.map.farmland.util.GeoShapeUtil;

import java.util.ArrayList;
import java.util.List;

public class RidgeMeasureMirrorView extends View {

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Point> points = new ArrayList<>();
    /**
     * Corner pair from GeoShapeUtil.computeRectCorners, used for the last edge when the selected
     * index is 2 or 3. setPoints computes it once the view has a size; otherwise draw computes it
     * while it is still null.
     */
    private Point[] cachedPoints;
    private List<Point> originalPoints = new ArrayList<>();
    /**
     * Index of the point that is centred and skipped in drawPoints.
     */
    private int selectedIndex;

    public RidgeMeasureMirrorView(Context context) {
        this(context, null);
    }

    public RidgeMeasureMirrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RidgeMeasureMirrorView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pointPaint.setColor(0xffffb83b);
        innerPaint.setColor(0xffffffff);
        linePaint.setColor(0xffffb83b);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(FarmlandStyle.getStrokeWidth()));
        dashPaint.setColor(0xffffb83b);
        dashPaint.setStrokeWidth(DisplayUtils.dpToPx(FarmlandStyle.getStrokeWidth()));
        // Dashes and gaps are each 5dp, with a 5dp starting phase.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{DisplayUtils.dpToPx(5),
                DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(5)}, DisplayUtils.dpToPx(5)));
    }

    private void drawPoints(Canvas canvas) {
        if (points.size() == 0) return;
        for (int i = 0; i < points.size(); i++) {
            // The selected point gets no circle.
            if (i != selectedIndex) {
                Point point = points.get(i);
                canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getHitRadius()), pointPaint);
                canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getLineWidth()), innerPaint);
            }
        }
    }

    public void setPoints(List<Point> list, int index) {
        this.points.clear();
        this.originalPoints.clear();
        for (Point point : list) {
            this.originalPoints.add(new Point(point.x, point.y));
        }
        this.selectedIndex = index;
        // 将选中点平移到视图中心
        int leftViewWidth = DisplayUtils.getScreenWidth(getContext()) / 2;
        int leftViewHeight = DisplayUtils.dpToPx(getContext(), 200) / 2;
        // index must be a valid position in the list; an empty list or a bad index throws here.
        int deltaX = leftViewWidth - originalPoints.get(index).x;
        int deltaY = leftViewHeight - originalPoints.get(index).y;
        for (Point point : this.originalPoints) {
            points.add(new Point(deltaX + point.x, deltaY + point.y));
        }
        // Before layout the width and height are 0, so the corners are left for draw to compute.
        if (points.size() >= 2 && getWidth() != 0 && getHeight() != 0) {
            cachedPoints = GeoShapeUtil.computeRectCorners(points, this);
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The view's own drawing runs first so the shape is painted on top of it.
        super.draw(canvas);
        if (points.size() >= 2) {
            if (cachedPoints == null) cachedPoints = GeoShapeUtil.computeRectCorners(points, this);
            canvas.drawLine(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y, linePaint);
            canvas.drawLine(points.get(1).x, points.get(1).y, points.get(2).x, points.get(2).y, dashPaint);
            canvas.drawLine(points.get(0).x, points.get(0).y, points.get(3).x, points.get(3).y, dashPaint);
            // For index 0 or 1 the edge joins points 2 and 3 directly. Otherwise it uses the
            // cached corners, which this method never recomputes.
            if (selectedIndex < 2) {
                canvas.drawLine(points.get(2).x, points.get(2).y, points.get(3).x, points.get(3).y, dashPaint);
            } else {
                canvas.drawLine(cachedPoints[0].x, cachedPoints[0].y, cachedPoints[1].x, cachedPoints[1].y, dashPaint);
            }
        }
        drawPoints(canvas);
    }
}
