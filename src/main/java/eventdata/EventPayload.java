/*
 * Holder for the values an event carries: three numbers and a list of Mapbox points. Only the
 * points have a setter among the shown methods, and the numbers start at 0.
 */
package eventdata;

import com.mapbox.geojson.Point;

import java.util.List;

/**
 * 测量页与采点服务之间事件携带的数据：车宽、幅宽、幅数、点列
 */
public class EventPayload {
    private double carWidth;
    private double rangeLength;
    private int rangeNum;
    private List<Point> points;

    public double getCarWidth() {
        return carWidth;
    }

    public double getRangeLength() {
        return rangeLength;
    }

    public int getRangeNum() {
        return rangeNum;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
