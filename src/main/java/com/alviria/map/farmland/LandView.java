/*
 * Overlay that draws an edited farmland outline in screen coordinates and lets one selected point
 * be dragged. The list passed to setLandData interleaves vertices and edge midpoints. Dragging a
 * vertex rebuilds every midpoint from the original vertices, while dragging a midpoint moves only
 * that entry. In the right edit mode a scaled control icon sits under the selected point, and the
 * view hides itself when the finger lifts.
 */
package com.alviria.map.farmland;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.alviria.map.R;
import com.alviria.map.SmallFarmlandView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "ConstantConditions"})
public class LandView extends SmallFarmlandView {

    private List<PointF> points2;
    private int pointIndex;
    private BaseEditFarmlandMapView.EditMode editMode = BaseEditFarmlandMapView.EditMode.NONE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap controlBitmap;
    private int controlOffset;

    public LandView(Context context) {
        this(context, null);
    }

    public LandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(FarmlandStyle.COLOR_HIGHLIGHT);

        // The icon is scaled by 1.5, and controlOffset is half its new width, so drawing at the
        // point minus the offset centres it; a 40 px icon becomes 60 px with an offset of 30.
        controlBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_control_bg);
        controlBitmap = scaleBitmap(controlBitmap);
        controlOffset = controlBitmap.getWidth() / 2;
    }

    private Bitmap scaleBitmap(Bitmap controlBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1.5f, 1.5f);
        return Bitmap.createBitmap(controlBitmap, 0, 0, controlBitmap.getWidth(), controlBitmap.getHeight(), matrix, true);
    }

    // Inserts the planar midpoint between each consecutive pair of screen points;
    // n points give 2n-1, so 3 give 5. An empty list throws.
    private List<PointF> buildSegmentPoints(List<PointF> points) {
        List<PointF> allPoints = new ArrayList<>();
        List<PointF> polygonPoints = new ArrayList<>(points);
        for (int i = 0; i < points.size() - 1; i++) {
            PointF origin = polygonPoints.get(i);
            PointF nextPoint = polygonPoints.get(i + 1);
            allPoints.add(origin);
            allPoints.add(new PointF((origin.x + nextPoint.x) / 2f, (origin.y + nextPoint.y) / 2f));
        }
        allPoints.add(points.get(points.size() - 1));
        return allPoints;
    }

    public void setLandData(List<PointF> points, int index, BaseEditFarmlandMapView.EditMode editMode) {
        // n vertices interleave to 2n-1 entries. With at least 3 entries, an even count loses its
        // last entry unless that entry is selected: 6 entries at index 2 drop to 5, while index 5
        // keeps all 6. The caller's list is changed in place.
        if (points.size() >= 3) {
            if (points.size() % 2 == 0) {
                if (index < points.size() - 1) {
                    points.remove(points.size() - 1);
                }
            }
        }
        // points2 is the same list object given to super.setData, so the clear and addAll in
        // updatePoint change that list rather than replace it.
        super.setData(points);
        this.points2 = points;
        this.pointIndex = index;
        this.editMode = editMode;
        invalidate();
    }

    private void updatePoint(int selectedIndex, int x, int y) {
        // Indexes that pass isEvenIndex are vertices: the original vertex moves and the whole
        // interleaved list is rebuilt, so its neighbouring midpoints follow.
        if (isEvenIndex(selectedIndex)) {
            List<PointF> origin = getOriginData();
            PointF data = origin.get(toOriginalIndex(selectedIndex));
            data.set(x, y);//更新原始点
            List<PointF> allPoints = buildSegmentPoints(origin);
            points2.clear();
            points2.addAll(allPoints);
        } else {
            PointF data = points2.get(selectedIndex);
            data.set(x, y);
        }
    }

    public void onTouchPoint(MotionEvent event, android.graphics.Point point) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int x, y;
                // A non-null point overrides the event position; event coordinates are truncated
                // to whole pixels.
                if (point == null) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                } else {
                    x = point.x;
                    y = point.y;
                }
                updatePoint(pointIndex, x, y);
                invalidate();
                break;
            }
            // Lifting the finger hides the overlay; other actions, such as DOWN, are ignored.
            case MotionEvent.ACTION_UP:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制控制点
        if (BaseEditFarmlandMapView.EditMode.EDITING_CAN_MOVE_CONTROLLER.name().equals(editMode.name())) {
            final PointF point = points2.get(pointIndex);
            canvas.drawBitmap(controlBitmap, point.x - controlOffset, point.y - controlOffset, paint);
        }
        //super最后绘制
        super.onDraw(canvas);
    }

}
