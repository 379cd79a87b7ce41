/*
 * JTS helpers that test whether a WGS84 location lies near a line. bufferWktLine parses a WKT
 * LineString and widens it by a distance in metres converted to degrees. isPointInside then runs a
 * coarse bounding-rectangle check and tests the latitude/longitude against the buffered geometry.
 */
package com.alviria.map.farmland;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.operation.buffer.BufferOp;
import org.locationtech.jts.operation.buffer.BufferParameters;

public class GeometryHelper {


    // ==================== 核心方法 ====================

    /**
     * 计算线的缓冲区
     */
    public static Geometry bufferWktLine(String wktLine, double bufferRadius) {
        try {
            WKTReader reader = new WKTReader();
            Geometry geometry = reader.read(wktLine);

            // An empty geometry, any type other than LineString and a parse failure all return
            // null, so callers must check for null; isPointInside treats null as outside.
            if (geometry.isEmpty()) {
                return null;
            }

            if (!"LineString".equals(geometry.getGeometryType())) {
                return null;
            }

            Coordinate[] coordinates = geometry.getCoordinates();
            if (coordinates == null || coordinates.length == 0) {
                return null;
            }
            Coordinate coordinate = coordinates[0];
            // The first vertex's latitude sets the scale for the whole line. At 60 degrees
            // latitude, cos is 0.5, so 100 m becomes about 0.0018 degrees.
            double radiusDegrees = metersToDegrees(coordinate.y, bufferRadius);
            int quadrantSegments = 0;
            // In JTS, end cap 2 is flat and join 2 is mitre, so the buffer stops squarely at the
            // line's endpoints and corners stay sharp, up to a mitre limit of 1.
            int endCapStyle = 2;
            int joinStyle = 2;
            double mitreLimit = 1;
            BufferParameters bufferParams = new BufferParameters(quadrantSegments, endCapStyle, joinStyle, mitreLimit);
            Geometry arg = BufferOp.bufferOp(geometry, radiusDegrees, bufferParams);;

            return arg;

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断点是否在缓冲区内
     */
    public static boolean isPointInside(double lat, double lng, Geometry geometry) {
        if (isOutsideChina(lat, lng)) {
            return false;
        }

        if (geometry == null) {
            return false;
        }
        if (geometry.isEmpty()) {
            return false;
        }
        Coordinate coordinate = new Coordinate(lng, lat);
        GeometryFactory factory = new GeometryFactory();
        Point point = factory.createPoint(coordinate);

        // within is strict, so a point exactly on the buffer's boundary counts as outside; x is
        // longitude and y is latitude, so the WKT line must use the same order.
        return point.within(geometry);
    }

    // ==================== 简化工具方法 ====================

    /**
     * 将米转换为WGS84角度
     */
    private static double metersToDegrees(double earthLatitude, double meters) {
        // Metres per 180 degrees, divided by cos(latitude) so the east-west extent covers the radius;
        // at the equator 100 m gives 100 / 20015099.36 × 180, about 0.0009 degrees.
        return meters / 2.0015099362391185E07 * 180.0 / Math.cos(Math.toRadians(earthLatitude));
    }

    /**
     * 判断是否在中国国境外（近似矩形）
     */
    private static boolean isOutsideChina(double lat, double lng) {
        // 极简近似的矩形范围（粗略剔除）
        double minLng = 72.0040;   // 西
        double maxLng = 137.8347;  // 东
        double minLat = 0.8293;    // 南
        double maxLat = 55.8271;   // 北
        // Strict comparisons keep points that lie exactly on the rectangle's edges inside.
        return lng < minLng || lng > maxLng || lat < minLat || lat > maxLat;
    }
}
