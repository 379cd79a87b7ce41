/*
 * Draws a polyline with a ring marker on every vertex, plus a scaled control bitmap centred on the
 * selected vertex while the edit state is EDITING_CAN_MOVE_CONTROLLER. Unlike the mirror view, it
 * keeps the caller's list by reference, and updatePoint replaces the selected entry in that same
 * list. setPointsWithSelection must run before any draw or updatePoint, because the list starts
 * out null.
 */
package com.alviria.ctb.custom.measure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alviria.ctb.R;
import com.alviria.helper.ui.DisplayUtils;
import com.alviria.map.farmland.FarmlandStyle;

import java.util.List;

public class MeasureLengthView extends View {

    /**
     * Shared with the caller, not copied; null until setPointsWithSelection is called.
     */
    private List<Point> points;
    private final Paint ringPaint;
    private final Paint innerPaint;
    private final Paint linePaint;
    private Bitmap controlBitmap;
    /**
     * Half the scaled bitmap width, used to shift the bitmap so its centre lands on the point.
     */
    private int controlRadius;
    private int selectPosition;
    /**
     * Starts as NONE, so no control bitmap is drawn until updatePoint passes another state.
     */
    private LandDrawingOverlay.EditState editMode = LandDrawingOverlay.EditState.NONE;

    public MeasureLengthView(Context context) {
        this(context, null);
    }

    public MeasureLengthView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MeasureLengthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(0xFFFFB83B);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(Color.WHITE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFFB83B);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(FarmlandStyle.getStrokeWidth()));
        // The decoded resource is scaled 1.5 times; for example, a 40 px wide image becomes 60 px
        // and controlRadius becomes 30.
        controlBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_control_bg);
        controlBitmap = scaleBitmap(controlBitmap);
        controlRadius = controlBitmap.getWidth() / 2;
    }

    /**
     * Returns a new bitmap scaled by the matrix, with filtering enabled by the final true
     * argument.
     */
    private Bitmap scaleBitmap(Bitmap origin) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.5f, 1.5f);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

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

    private void drawPoints(Canvas canvas) {
        if (points.size() == 0) return;

        for (Point point : points) {
            canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getHitRadius()), ringPaint);
            canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getLineWidth()), innerPaint);
        }
        //选择点
        if (LandDrawingOverlay.EditState.EDITING_CAN_MOVE_CONTROLLER.name()
                .equals(editMode.name())) {
            // Drawn after every marker so it covers the selected one; selectPosition must be a
            // valid index here, or List.get throws.
            Point point = points.get(selectPosition);
            canvas.drawBitmap(controlBitmap,
                    point.x - controlRadius,
                    point.y - controlRadius,
                    ringPaint);
        }
    }

    public void setPointsWithSelection(List<Point> points, int selectPosition) {
        // Keeps the given list itself, so edits by updatePoint are visible to the caller too.
        this.points = points;
        this.selectPosition = selectPosition;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawLines(canvas);
        drawPoints(canvas);
    }

    /**
     * The edit mode is stored even when the list is empty. The point is swapped only when
     * selectPosition < size; for size 3 and index 1, remove then insert at 1 keeps the order. No
     * redraw happens when the index is out of range.
     */
    public void updatePoint(Point point, LandDrawingOverlay.EditState editMode) {
        this.editMode = editMode;
        if (points.size() == 0) return;
        if (selectPosition < points.size()) {
            points.remove(selectPosition);
            points.add(selectPosition, point);
            invalidate();
        }
    }

    public List<Point> getPoints() {
        return points;
    }
}
