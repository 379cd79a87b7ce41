/*
 * Draws the farmland inside the magnifier. setLandData stores the interleaved vertex and midpoint
 * list and the selected index, then writes the selected point back through updatePoint. For a
 * vertex, every midpoint is then regenerated with GeoPointUtils.midpoint, taking x as longitude
 * and y as latitude.
 */
package com.alviria.map.farmland;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.mapbox.geojson.Point;
import com.alviria.map.SmallFarmlandView;
import com.alviria.map.farmland.util.GeoPointUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 放大工具中显示的地块
 */
@SuppressWarnings({"unused", "ConstantConditions"})
public class MirrorLandView extends SmallFarmlandView {

    private List<PointF> points3;

    public MirrorLandView(Context context) {
        this(context, null);
    }

    public MirrorLandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorLandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private List<PointF> buildSegmentPoints(List<PointF> points) {
        List<PointF> allPoints = new ArrayList<>();
        List<PointF> polygonPoints = new ArrayList<>(points);
        for (int i = 0; i < points.size() - 1; i++) {
            PointF origin = polygonPoints.get(i);
            PointF nextPoint = polygonPoints.get(i + 1);
            allPoints.add(origin);
            // The midpoint comes back as doubles and is narrowed to float, so midpoints carry only
            // float precision.
            Point point = GeoPointUtils.midpoint(Point.fromLngLat(origin.x, origin.y), Point.fromLngLat(nextPoint.x, nextPoint.y));
            allPoints.add(new PointF((float) point.longitude(), (float) point.latitude()));
        }
        allPoints.add(points.get(points.size() - 1));
        return allPoints;
    }

    public void setLandData(List<PointF> points, int index) {
        super.setData(points);
        this.points3 = points;
        //确定点索引
        this.selectedIndex = index;
        if (points.size() == 0)
            return;
        // The selected point is read back and truncated to int before updatePoint, so (10.7, 3.2)
        // becomes (10, 3); the index must be in range or get throws.
        int x = (int) points.get(selectedIndex).x;
        int y = (int) points.get(selectedIndex).y;
        updatePoint(selectedIndex, x, y);
        invalidate();
    }

    private void updatePoint(int selectedIndex, int x, int y) {
        if (isEvenIndex(selectedIndex)) {
            List<PointF> origin = getOriginData();
            PointF data = origin.get(toOriginalIndex(selectedIndex));
            data.set(x, y);//更新原始点
            List<PointF> allPoints = buildSegmentPoints(origin);
            points3.clear();
            points3.addAll(allPoints);
        } else {
            // A midpoint entry is moved alone, leaving the original vertices unchanged.
            PointF data = points3.get(selectedIndex);
            data.set(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
