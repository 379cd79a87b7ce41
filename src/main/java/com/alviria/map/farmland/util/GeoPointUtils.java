/*
 * Point helpers built on JTS: a midpoint and a point-in-polygon test. Both load coordinates into
 * JTS as (latitude, longitude) and, where a point is returned, swap back into Mapbox's
 * longitude-first order.
 */
package com.alviria.map.farmland.util;

import com.mapbox.geojson.Point;

import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;

public class GeoPointUtils {

    /**
     * The centroid of a two-point line is the plain average of its ends, computed in degrees
     * rather than along the sphere. For example, (lng 10, lat 20) and (lng 12, lat 24) give (11,
     * 22).
     */
    public static Point midpoint(Point p1, Point p2) {
        // 坐标按 (纬度, 经度) 存放
        Coordinate[] cs = new Coordinate[2];
        cs[0] = new Coordinate(p1.latitude(), p1.longitude());
        cs[1] = new Coordinate(p2.latitude(), p2.longitude());
        GeometryFactory gf = new GeometryFactory();
        LineString line = gf.createLineString(cs);
        org.locationtech.jts.geom.Point centroid = line.getCentroid();
        return Point.fromLngLat(centroid.getY(), centroid.getX());
    }

    public static boolean containsPoint(Point point, List<Point>  polygon) {
        // Needs a closed ring of at least 4 points whose first and last are exactly equal;
        // otherwise the result is false. The swapped axis order is applied to the polygon and the
        // point alike, so containment is unaffected, and JTS contains returns false for points on
        // the boundary.
        if (point==null || polygon==null || polygon.size()<4){
            return false;
        }
        if (!(polygon.get(0).latitude() == polygon.get(polygon.size() - 1).latitude()) || !(polygon.get(0).longitude() == polygon.get(polygon.size() - 1).longitude())) {
            return false;
        }
        // 获取多边形的顶点列表
        Coordinate[] coords = new Coordinate[polygon.size()];
        for (int i = 0; i < polygon.size(); i++) {
            coords[i] = new Coordinate(polygon.get(i).latitude(), polygon.get(i).longitude());
        }
        // 创建多边形对象
        GeometryFactory factory = new GeometryFactory();
        Geometry polygonGeometry = factory.createPolygon(coords);
        // 创建点对象
        org.locationtech.jts.geom.Point pointGeometry = new GeometryFactory().createPoint(new Coordinate(point.latitude(), point.longitude()));
        return polygonGeometry.contains(pointGeometry);
    }

}
