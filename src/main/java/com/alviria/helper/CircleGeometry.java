package com.alviria.helper;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class CircleGeometry {
    /**
     * @param centrePoint 圆的中心点
     * @param radius      圆的半径
     * @param angle0      起始角度（度）
     * @param angle1      结束角度（度）
     */
    //通过圆心 半径 起始角度 结束角度 获取圆周上的点列表
    public static List<PointF> getCirclePoints(PointF centrePoint,
                                               float radius, int angle0, int angle1) {
        List<PointF> list = new ArrayList<>();
        float pd = (float) (angle1 - angle0) / 50;// 拆分成50份
        // Starts at i = 1 and stops before 50, so 49 points are produced and both end angles are
        // excluded. Example: 0 to 100 degrees gives a step of 2 and points from 2 to 98 degrees.
        for (int i = 1; i < 50; i++) {
            PointF p = new PointF();
            // The int cast truncates each coordinate toward zero.
            p.x = (int) (centrePoint.x + radius * Math.cos(Math.toRadians(angle0 + i * pd)));
            p.y = (int) (centrePoint.y + radius * Math.sin(Math.toRadians(angle0 + i * pd)));
            list.add(p);// 放入list
        }
        return list;
    }
}
