/*
 * Editable overlay for a four-point ridge shape, with a draggable selected point. setPoints takes
 * the caller's list itself and snapshots the coordinates into originalPoints. updatePoint moves
 * the selected point by role: with one point it is replaced; point 2 or 3 is projected onto the
 * line through cachedPoints and kept on its own side of the other; point 0 or 1 reshapes the whole
 * shape with GeoShapeUtil.adjustQuadrilateral. Projected moves wait in dragPoint until draw or
 * getPoints writes them into the list, and getSelectPoint returns the pending point first. A
 * VisibilityListener is told when the view becomes visible or hidden.
 */
package com.alviria.ctb.custom.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alviria.ctb.R;
import com.alviria.helper.ui.DisplayUtils;
import com.alviria.map.farmland.FarmlandStyle;
import com.alviria.map.farmland.util.GeoShapeUtil;

import java.util.ArrayList;
import java.util.List;

public class RidgeMeasureView extends View {

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap controlBitmap;
    private int controlOffset;
    /**
     * The control bitmap is drawn only while this is EDITING_CAN_MOVE_CONTROLLER.
     */
    private LandDrawer.EditMode editMode = LandDrawer.EditMode.NONE;
    /**
     * The same list object the caller passed in, so write-backs in draw and getPoints change the
     * caller's list. When point 0 or 1 moves, the list returned by adjustQuadrilateral replaces
     * it.
     */
    private List<Point> points;
    private Point[] cachedPoints;
    /**
     * Snapshot taken in setPoints. Each drag is computed from it, so moves do not build on one
     * another.
     */
    private List<Point> originalPoints = new ArrayList<>();
    /**
     * Pending position for point 2 or 3, written into points on the next draw or getPoints.
     */
    private Point dragPoint;
    private int selectedIndex;
    private VisibilityListener visibilityListener;

    public RidgeMeasureView(Context context) {
        this(context, null);
    }

    public RidgeMeasureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RidgeMeasureView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        pointPaint.setColor(0xffffb83b);
        innerPaint.setColor(0xffffffff);

        linePaint.setColor(0xffffb83b);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(FarmlandStyle.getStrokeWidth()));

        dashPaint.setColor(0xffffb83b);
        dashPaint.setStrokeWidth(DisplayUtils.dpToPx(FarmlandStyle.getStrokeWidth()));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{DisplayUtils.dpToPx(5),
                DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(5)}, DisplayUtils.dpToPx(5)));

        controlBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_control_bg);
        controlBitmap = scaleBitmap(controlBitmap);
        // Half the scaled width is subtracted from the point so the bitmap is centred on it.
        // Example: a 40px icon scales to 60px, giving an offset of 30.
        controlOffset = controlBitmap.getWidth() / 2;
    }

    private Bitmap scaleBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.5f, 1.5f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    private void drawPoints(Canvas canvas) {
        if (points.size() == 0) return;
        for (Point point : points) {
            canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getHitRadius()), pointPaint);
            canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getLineWidth()), innerPaint);
        }
        // The mode is compared by enum name.
        if (LandDrawer.EditMode.EDITING_CAN_MOVE_CONTROLLER.name().equals(editMode.name())) {
            Point point = points.get(selectedIndex);
            canvas.drawBitmap(controlBitmap, point.x - controlOffset, point.y - controlOffset, pointPaint);
        }
    }

    public void setPoints(List<Point> list, int index) {
        // Any pending drag from the previous shape is dropped so it cannot be written into the new
        // list.
        this.dragPoint = null;
        this.points = list;
        this.originalPoints.clear();
        for (Point point : this.points) {
            originalPoints.add(new Point(point.x, point.y));
        }
        this.selectedIndex = index;
        if (points.size() >= 2 && getWidth() != 0 && getHeight() != 0) {
            cachedPoints = GeoShapeUtil.computeRectCorners(list, this);
        }
        invalidate();
    }

    public void updatePoint(Point point, LandDrawer.EditMode editMode) {
        this.editMode = editMode;
        // Updates with no points or an out-of-range selection only record the mode.
        if (points.size() == 0 || selectedIndex >= points.size()) return;
        // A lone point is replaced directly.
        if (points.size() < 2) {
            points.remove(selectedIndex);
            points.add(selectedIndex, point);
        } else {
            if (selectedIndex == 2 || selectedIndex == 3) {
                // The touch is projected onto the line through the cached corners, so point 2 or 3
                // can only slide along that edge.
                dragPoint = GeoShapeUtil.nearestPointOnLine(point, cachedPoints[0], cachedPoints[1]);
                Point current = originalPoints.get(2);
                Point opposite = originalPoints.get(3);
                if (selectedIndex == 2) {
                    // Keeps point 2 on its original side of point 3. Example: point 2 at x=100 and
                    // point 3 at x=300; a projection at x=350 becomes (299, point 3's y).
                    if (dragPoint.x > opposite.x && current.x < opposite.x) {
                        dragPoint = new Point(opposite.x - 1, opposite.y);
                    } else if (dragPoint.x < opposite.x && current.x > opposite.x) {
                        dragPoint = new Point(opposite.x + 1, opposite.y);
                    }
                } else {
                    // Mirror rule for point 3, using point 2's original x as the limit.
                    if (dragPoint.x > current.x && opposite.x < current.x) {
                        dragPoint = new Point(current.x - 1, current.y);
                    } else if (dragPoint.x < current.x && opposite.x > current.x) {
                        dragPoint = new Point(current.x + 1, current.y);
                    }
                }
            } else {
                // Starting from originalPoints makes the result depend only on the latest touch.
                points = GeoShapeUtil.adjustQuadrilateral(originalPoints, selectedIndex, point);
            }
        }
        // A projected move only reaches the list when draw runs after this.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 将拖动的点写回点列表
        if (dragPoint != null) {
            points.remove(selectedIndex);
            points.add(selectedIndex, new Point(dragPoint.x, dragPoint.y));
            dragPoint = null;
        }
        if (points.size() >= 2) {
            // Corners are computed from the current points if setPoints ran before layout.
            if (cachedPoints == null) cachedPoints = GeoShapeUtil.computeRectCorners(points, this);
            canvas.drawLine(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y, linePaint);
            canvas.drawLine(points.get(1).x, points.get(1).y, points.get(2).x, points.get(2).y, dashPaint);
            canvas.drawLine(points.get(0).x, points.get(0).y, points.get(3).x, points.get(3).y, dashPaint);
            // For index 2 or 3 the last edge follows the cached corner line that the point slides
            // along.
            if (selectedIndex < 2) {
                canvas.drawLine(points.get(2).x, points.get(2).y, points.get(3).x, points.get(3).y, dashPaint);
            } else {
                canvas.drawLine(cachedPoints[0].x, cachedPoints[0].y, cachedPoints[1].x, cachedPoints[1].y, dashPaint);
            }
        }
        drawPoints(canvas);
    }

    public List<Point> getPoints() {
        // dragPoint is left set here, so the next draw writes the same point again with no change.
        if (dragPoint != null) {
            points.remove(selectedIndex);
            points.add(selectedIndex, new Point(dragPoint.x, dragPoint.y));
        }
        return points;
    }

    public Point getSelectPoint() {
        // A pending drag counts as the current position even before it is written back.
        if (dragPoint != null) {
            return dragPoint;
        }
        return points.get(selectedIndex);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 检测可见性状态变化
        if (visibility == VISIBLE) {
            if (visibilityListener != null) {
                visibilityListener.show();
            }
        } else if (visibility == INVISIBLE || visibility == GONE) {
            if (visibilityListener != null) {
                visibilityListener.hide();
            }
        }
    }

    public interface VisibilityListener {
        void hide();

        void show();
    }

    public void setViewShowOrHideListener(VisibilityListener listener) {
        visibilityListener = listener;
    }
}
