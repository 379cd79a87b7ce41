/*
 * Draws a shape from a list of screen points. When there are at least three points it fills a
 * polygon; when there are at least two it draws the connecting line plus a dashed segment from the
 * last point back to the first; and it marks each point. Even indices are treated as the original
 * vertices, as getOriginData and toOriginalIndex show, and get ringed markers, while odd indices
 * get halos. setData replaces the list and requests a redraw, and onDraw paints polygon, line and
 * points in that order so later layers cover earlier ones.
 */
package com.alviria.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alviria.helper.ui.DisplayUtils;
import com.alviria.map.farmland.FarmlandStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 将地块图形画在View上
 */
public class SmallFarmlandView extends View {
    /**
     * Kept by reference, not copied, so changes made to the caller's list appear only at the next
     * redraw.
     */
    private List<PointF> points;

    private Paint fillPaint;//面
    private Paint polylinePaint;//线
    private Paint innerPaint;//点

    private Paint outlinePaint;
    private Paint dashedPaint;
    private Paint dashedOutlinePaint;
    //闭合线画笔
    private Paint closingLinePaint;

    /**
     * drawPoints leaves out the point at this index; -1 leaves none out.
     */
    protected int selectedIndex = -1;//被选中的点索引，单选
    private Paint polygonPaint;
    private Paint outerPaint;
    //光圈画笔
    private Paint haloPaint;
    private Context context;

    public SmallFarmlandView(Context context) {
        this(context, null);
    }

    private void drawHalo(Canvas canvas, PointF pointF) {
        // The radius is FarmlandStyle's point radius in dp, converted to pixels on each draw.
        canvas.drawCircle(pointF.x, pointF.y, DisplayUtils.dpToPx(FarmlandStyle.getPointRadius()),haloPaint);
    }

    private void drawPointMarker(Canvas canvas, PointF point) {
        // The outer circle is drawn first, so the inner one, sized by the line width value, lands
        // on top of it.
        canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getHitRadius()),outerPaint);
        canvas.drawCircle(point.x, point.y, DisplayUtils.dpToPx(FarmlandStyle.getLineWidth()), innerPaint);
    }

    private void drawPolygon(Canvas canvas) {
        // Fewer than three points enclose no area.
        if (points.size() < 3) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        // close adds the edge from the last point back to the first.
        path.close();
        canvas.drawPath(path, polygonPaint);
    }

    private void drawPolyline(Canvas canvas) {
        if (this.points.size() <2) {
            return;
        }
        Path path = new Path();
        path.moveTo(this.points.get(0).x, this.points.get(0).y);
        for (int i = 1; i < this.points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        // The open path is drawn solid. The same Path is then reset and reused for the single
        // last-to-first segment in the dashed closing paint; with only two points that segment
        // retraces the one line.
        canvas.drawPath(path, polylinePaint);
        path.reset();
        float lastX = points.get(points.size() - 1).x;
        path.moveTo(lastX, points.get(points.size() - 1).y);
        path.lineTo(this.points.get(0).x, this.points.get(0).y);
        canvas.drawPath(path, this.closingLinePaint);
    }

    private void drawPoints(Canvas canvas) {
        for (int i = 0; i < points.size(); i++) {
            if (this.selectedIndex != i){
                // With five points, indices 0, 2 and 4 get full markers and indices 1 and 3 get
                // halos.
                if (isEvenIndex(i)) {
                    drawPointMarker(canvas, points.get(i));
                } else {
                    drawHalo(canvas, points.get(i));
                }
            }
        }
    }

    private void initPaints() {
        float lineWidth = FarmlandStyle.getStrokeWidth();

        // Dash length equals the stroke width and the gap is twice that, both converted from dp: a
        // 2 dp width gives 2 dp dashes with 4 dp gaps.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{
                DisplayUtils.dpToPx(lineWidth),
                DisplayUtils.dpToPx(lineWidth * 2)
        }, 0);

        // 点圆心
        innerPaint = new Paint();
        innerPaint.setColor(-1);
        innerPaint.setStrokeCap(Paint.Cap.ROUND);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setAntiAlias(true);

        // 点外圈
        outerPaint = new Paint();
        //必须设，不然默认黑色
        outerPaint.setColor(-18373);
        outerPaint.setStrokeCap(Paint.Cap.ROUND);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setAntiAlias(true);

        //光圈画笔
        haloPaint = new Paint();
        //必须设，不然默认黑色
        haloPaint.setColor(-855638017);
        haloPaint.setStrokeCap(Paint.Cap.ROUND);
        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setAntiAlias(true);

        // 面
        fillPaint = new Paint();
        fillPaint.setColor(-18373);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // 画线已闭合
        polylinePaint = new Paint();
        polylinePaint.setColor(-18373);
        polylinePaint.setStrokeCap(Paint.Cap.ROUND);
        polylinePaint.setStrokeWidth(DisplayUtils.dpToPx(lineWidth));
        polylinePaint.setStyle(Paint.Style.STROKE);
        polylinePaint.setAntiAlias(true);

        // 闭合线
        closingLinePaint = new Paint();
        // Color.valueOf splits the shared color into float components, so the closing line keeps
        // its red, green and blue with its own alpha.
        Color color = Color.valueOf(-18373);
        closingLinePaint.setColor(Color.argb(127.0F, color.red(), color.green(), color.blue()));
        closingLinePaint.setStrokeCap(Paint.Cap.ROUND);
        closingLinePaint.setStrokeWidth(DisplayUtils.dpToPx(lineWidth));
        closingLinePaint.setStyle(Paint.Style.STROKE);
        closingLinePaint.setAntiAlias(true);
        // Unlike dashPathEffect, these dashes are a fixed 10 dp on and 10 dp off, whatever the
        // stroke width.
        closingLinePaint.setPathEffect(new DashPathEffect(new float[]{
                DisplayUtils.dpToPx(10.0F),
                DisplayUtils.dpToPx(10.0F)
        }, 0));

        // 实线画笔
        outlinePaint = new Paint();
        outlinePaint.setColor(-18373);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(DisplayUtils.dpToPx(lineWidth));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);

        // 虚线画笔
        dashedPaint = new Paint();
        dashedPaint.setColor(-18373);
        dashedPaint.setStrokeCap(Paint.Cap.ROUND);
        dashedPaint.setStrokeWidth(DisplayUtils.dpToPx(lineWidth));
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setAntiAlias(true);
        dashedPaint.setPathEffect(dashPathEffect);

        // 虚线画笔
        dashedOutlinePaint = new Paint();
        dashedOutlinePaint.setColor(-18373);
        dashedOutlinePaint.setStrokeCap(Paint.Cap.ROUND);
        dashedOutlinePaint.setStrokeWidth(DisplayUtils.dpToPx(lineWidth));
        dashedOutlinePaint.setStyle(Paint.Style.STROKE);
        dashedOutlinePaint.setAntiAlias(true);
        dashedOutlinePaint.setPathEffect(dashPathEffect);


        // 多边形填充
        polygonPaint = new Paint();
        polygonPaint.setColor(Color.parseColor("#6d0a1e21"));
        polygonPaint.setStrokeCap(Paint.Cap.ROUND);
        polygonPaint.setStyle(Paint.Style.FILL);
        polygonPaint.setAntiAlias(true);

    }


    protected boolean isEvenIndex(int index) {
        return index % 2 == 0;
    }

    protected List<PointF> getOriginData() {
        List<PointF> list = new ArrayList<>();
        // Steps by two over the list, so five points give indices 0, 2 and 4; the result is a new
        // list holding the same PointF objects.
        for (int i = 0; i < points.size(); i += 2) {
            list.add(points.get(i));
        }
        return list;
    }

    protected int toOriginalIndex(int index) {
        // Integer division maps both 4 and 5 to 2, so an odd index maps to the original vertex
        // before it.
        return index / 2;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // A null or empty list draws nothing.
        if (points != null && points.size() > 0) {
            drawPolygon(canvas);
            drawPolyline(canvas);
            drawPoints(canvas);
        }
    }

    public void setData(List<PointF> points) {
        this.points  = points;
        // Null is accepted here, and onDraw then draws nothing.
        invalidate();
    }

    public SmallFarmlandView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallFarmlandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Stroke widths and dash lengths are read from FarmlandStyle once here, while the marker
        // radii are read on every draw.
        initPaints();
    }
}
