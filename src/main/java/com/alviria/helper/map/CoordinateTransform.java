package com.alviria.helper.map;

import com.alviria.map.farmland.util.CoordinateConverter2;
import com.mapbox.geojson.Point;

import org.locationtech.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * WGS-84 与 GCJ-02 互转（算法在 CoordinateConverter2），以及 Web 墨卡托换算。
 * Coords 方法纬度在前，返回 {纬度, 经度}。
 */
public class CoordinateTransform {
    private static final double EARTH_RADIUS = 6378137.0;

    public static double[] wgs84ToGcj02Coords(double lat, double lng) {
        List<Double> r = CoordinateConverter2.wgsToGcj(lng, lat);
        return new double[]{r.get(1), r.get(0)};
    }

    /**
     * gcjToWgs 只算一步，约差 2 米；再按正算结果与输入之差修正两次
     */
    public static double[] gcj02ToWgs84Coords(double lat, double lng) {
        List<Double> r = CoordinateConverter2.gcjToWgs(lng, lat);
        double wgsLng = r.get(0);
        double wgsLat = r.get(1);
        for (int i = 0; i < 2; i++) {
            List<Double> gcj = CoordinateConverter2.wgsToGcj(wgsLng, wgsLat);
            wgsLng += lng - gcj.get(0);
            wgsLat += lat - gcj.get(1);
        }
        return new double[]{wgsLat, wgsLng};
    }

    public static Point wgs84ToGcj02Point(Point point) {
        double[] r = wgs84ToGcj02Coords(point.latitude(), point.longitude());
        return Point.fromLngLat(r[1], r[0]);
    }

    public static Point gcj02ToWgs84Point(Point point) {
        double[] r = gcj02ToWgs84Coords(point.latitude(), point.longitude());
        return Point.fromLngLat(r[1], r[0]);
    }

    public static List<Point> wgs84ToGcj02Points(List<Point> points) {
        List<Point> result = new ArrayList<>();
        for (Point point : points) {
            result.add(wgs84ToGcj02Point(point));
        }
        return result;
    }

    public static List<Point> gcj02ToWgs84Points(List<Point> points) {
        List<Point> result = new ArrayList<>();
        for (Point point : points) {
            result.add(gcj02ToWgs84Point(point));
        }
        return result;
    }

    /**
     * 经纬度转 Web 墨卡托米制坐标（x 放在经度位，y 放在纬度位）
     */
    public static List<Point> toMercatorPoints(List<Point> points) {
        List<Point> result = new ArrayList<>();
        for (Point point : points) {
            double x = Math.toRadians(point.longitude()) * EARTH_RADIUS;
            double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(point.latitude()) / 2)) * EARTH_RADIUS;
            result.add(Point.fromLngLat(x, y));
        }
        return result;
    }

    /**
     * Web 墨卡托米制坐标转经纬度（x 为经度，y 为纬度）
     */
    public static List<Coordinate> fromMercatorCoordinates(List<Coordinate> coordinates) {
        List<Coordinate> result = new ArrayList<>();
        for (Coordinate c : coordinates) {
            double lng = Math.toDegrees(c.x / EARTH_RADIUS);
            double lat = Math.toDegrees(2 * Math.atan(Math.exp(c.y / EARTH_RADIUS)) - Math.PI / 2);
            result.add(new Coordinate(lng, lat));
        }
        return result;
    }
}
