/*
 * Draws a non-closed polyline through screen points with a ring marker on each vertex, except the
 * vertex at the selected index. Callers pass points through setPointsWithSelection or setPoint,
 * which copy them into the view's own list and call invalidate. The redraw then runs draw, which
 * paints the lines first and the markers over them.
 */
package com.alviria.ctb.custom.measure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alviria.helper.ui.DisplayUtils;
import com.alviria.map.farmland.FarmlandStyle;

import java.util.ArrayList;
import java.util.List;

public class MeasureLengthMirrorView extends View {

    /**
     * Owned by the view: setters refill it with new Point copies, so later changes to the caller's
     * Point objects don't move the drawing.
     */
    private List<Point> points = new ArrayList<>();
    private final Paint ringPaint;
    private final Paint innerPaint;
    private final Paint linePaint;
    /**
     * Index of the vertex whose marker is skipped; it defaults to 0, so vertex 0 has no marker
     * until a selection is set.
     */
    private int selectPosition;

    public MeasureLengthMirrorView(Context context) {
        this(context, null);
    }

    public MeasureLengthMirrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MeasureLengthMirrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(0xFFFFB83B);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(Color.WHITE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFFB83B);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(FarmlandStyle.getStrokeWidth()));
    }

    /**
     * For n points this draws n-1 segments, each joining i to i+1; for example 3 points give 2
     * segments, and the last point is not joined back to the first.
     */
    private void drawLines(Canvas canvas) {
        //至少两个点才绘制连线
        if (points.size() < 2) {
            return;
        }
        for (int i = 0; i < points.size() - 1; i++) {
            float startX = points.get(i).x;
            float startY = points.get(i).y;
            float endX = points.get(i + 1).x;
            float endY = points.get(i + 1).y;
            canvas.drawLine(startX, startY, endX, endY, linePaint);
        }
    }

    /**
     * Each marker is an orange circle at the hit radius, then a smaller white circle at the
     * line-width radius painted over it, so it shows as a ring.
     */
    private void drawPoints(Canvas canvas) {
        if (points.size() == 0) return;
        for (int i = 0; i < points.size(); i++) {
            if (i == selectPosition) {
                continue;
            }
            Point point = points.get(i);
            canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getHitRadius()), ringPaint);
            canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getLineWidth()), innerPaint);
        }
    }

    /**
     * The selection is stored before the list is refilled, and invalidate only schedules the
     * redraw that uses both.
     */
    public void setPointsWithSelection(List<Point> points, int selectPosition) {
        this.selectPosition = selectPosition;
        this.points.clear();
        for (Point p : points) {
            this.points.add(new Point(p.x, p.y));
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Lines come before points so the markers cover the segment ends.
        drawLines(canvas);
        drawPoints(canvas);
    }

    /**
     * Returns the live internal list, so changes made through it appear at the next redraw.
     */
    public List<Point> getPoints() {
        return points;
    }

    /**
     * Same refill as setPointsWithSelection, but the previous selection index is kept.
     */
    public void setPoint(List<Point> points) {
        this.points.clear();
        for (Point p : points) {
            this.points.add(new Point(p.x, p.y));
        }
        invalidate();
    }
}
