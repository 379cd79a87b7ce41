/*
 * Holds the start and end coordinates of a line segment as plain mutable doubles. Each coordinate
 * is 0.0 until its setter runs, and nothing ties start to end, so a zero-length segment is
 * allowed.
 */
package model;

/**
 * 线段：起点与终点坐标
 */
public class Segment {
    private double startX;
    private double startY;
    private double endX;
    private double endY;

    public double getStartX() {
        return startX;
    }

    public void setStartX(double startX) {
        this.startX = startX;
    }

    public double getStartY() {
        return startY;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public double getEndX() {
        return endX;
    }

    public void setEndX(double endX) {
        this.endX = endX;
    }

    public double getEndY() {
        return endY;
    }

    public void setEndY(double endY) {
        this.endY = endY;
    }
}
