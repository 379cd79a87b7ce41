package com.alviria.map.farmland.util;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.maps.MapView;
import com.mapbox.turf.TurfMeasurement;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.map.CoordinateTransform;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.map.BaseMapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.algorithm.distance.DistanceToPoint;
import org.locationtech.jts.algorithm.distance.PointPairDistance;
import org.locationtech.jts.algorithm.HCoordinate;
import org.locationtech.jts.algorithm.NotRepresentableException;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.util.AffineTransformation;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.operation.buffer.BufferOp;
import org.locationtech.jts.operation.buffer.BufferParameters;
import text.validate.TextValidator;

/**
 * Static geometry helpers. Mapbox Points map longitude to JTS x and latitude to JTS y; screen
 * points use pixel x and y.
 */
public class GeoShapeUtil {
    private static final String TAG = "e";

    /**
     * The distance is in the units of the geometry's coordinates.
     */
    public static Geometry buffer(Geometry geometry, double distance) {

        // flat end caps, mitre joins
        BufferParameters op = new BufferParameters(0, 2, 2, 1.0);

        Geometry buffered = BufferOp.bufferOp(geometry, distance, op);

        return buffered;

    }

    /**
     * Returns null for a null line or one with fewer than three points. The buffer is built in
     * Mercator coordinates and converted back by rebuildPolygon. Any result that isn't a single
     * Polygon gives an empty polygon, not null.
     */
    public static Geometry bufferLine(List<Point> line, double halfLineWidth) {
        org.locationtech.jts.geom.Polygon voidPolygon = new GeometryFactory().createPolygon();
        if (line == null || line.size() < 3) {
            return null;
        }
        List<Point> line2 = CoordinateTransform.toMercatorPoints(line);
        LineString lineString = toLineString(line2);
        Geometry polygon;
        // The buffer distance is half of halfLineWidth, widened by the first point's latitude
        // factor only; that one factor is used for the whole line.
        polygon = buffer(lineString, toLongitudeDelta(line.get(0), halfLineWidth / 2));
        if ("Polygon".equals(polygon.getGeometryType())) {
            org.locationtech.jts.geom.Polygon closedPolygon = (org.locationtech.jts.geom.Polygon) polygon;
            return rebuildPolygon(closedPolygon);
        } else {
            return voidPolygon;
        }
    }

    /**
     * Returns null for fewer than two points; coordinates are copied without any transform.
     */
    public static LineString toLineString(List<Point> points) {
        if (points.size() < 2) {
            return null;
        }
        Coordinate[] coordinates = new Coordinate[points.size()];
        for (int i = 0; i < points.size(); i++) {
            coordinates[i] = new Coordinate(points.get(i).longitude(), points.get(i).latitude());
        }
        GeometryFactory fac = new GeometryFactory();
        LineString I = fac.createLineString(coordinates);
        return I;
    }

    /**
     * Null or empty text gives an empty list. Every coordinate of the geometry goes into one flat
     * list, so rings keep their closing point and all rings are merged. A parse error is logged
     * and returns the points collected so far.
     */
    public static List<Point> pointsFromWkt(String wkt) {
        List<Point> points = new ArrayList<>();
        if ((TextValidator.isNullOrEmpty(wkt))) {
            return new ArrayList<>();
        }
        try {
            WKTReader ioReader = new WKTReader();
            Geometry p = ioReader.read(wkt);
            Coordinate[] coordinates = p.getCoordinates();
            for (Coordinate c : coordinates) {
                points.add(Point.fromLngLat(c.x, c.y));
            }

            return points;

        } catch (Exception ie) {
            LogUtil.error(TAG, ie.toString());
            return points;
        }
    }

    /**
     * Null gives a polygon with no rings. A Polygon keeps its exterior and holes as separate
     * rings; any other geometry becomes one ring from toPointList, which is empty for types it
     * doesn't read.
     */
    public static Polygon toMapboxPolygon(Geometry polygon) {
        List<List<Point>> rings = new ArrayList<>();
        if (polygon == null) {
            return Polygon.fromLngLats(rings);
        }
        if ("Polygon".equals(polygon.getGeometryType())) {
            rings = polygonRings((org.locationtech.jts.geom.Polygon) polygon);
        } else {
            rings.add(toPointList(polygon));
        }
        Polygon mapboxPolygon = Polygon.fromLngLats(rings);
        return mapboxPolygon;
    }

    /**
     * Appends the first point to the caller's list when the list isn't closed, so the list must be
     * modifiable. Endpoints are compared with exact double equality. JTS rejects rings of fewer
     * than four coordinates, so a list that is already closed needs at least four points.
     */
    public static org.locationtech.jts.geom.Polygon toClosedPolygon(List<Point> points) {
        if (points.size() < 3) {
            return null;
        }
        if (points.get(0).longitude() != points.get(points.size() - 1).longitude() || points.get(0).latitude() != points.get(points.size() - 1).latitude()) {
            points.add(points.get(0));
        }
        Coordinate[] coordinates = new Coordinate[points.size()];
        for (int i = 0; i < points.size(); i++) {
            coordinates[i] = new Coordinate(points.get(i).longitude(), points.get(i).latitude());
        }
        GeometryFactory fac = new GeometryFactory();
        org.locationtech.jts.geom.Polygon ring = fac.createPolygon(coordinates);
        return ring;
    }

    /**
     * Uses only the first and last points and offsets them by width meters; intermediate points
     * are ignored. Corners come in ring order p1, p2, p3, p0 with no closing point. Fewer than two
     * points gives an empty list.
     */
    public static List<Point> rectangleFromLine(List<Point> line, double width) {
        List<Point> rect = new ArrayList<>();
        if (line.size() < 2) {
            return rect;
        }
        Point p1 = line.get(0);
        Point p2 = line.get(line.size() - 1);
        // The bearing runs from p2 to p1, in -180..180. Both branches give bearing - 90 modulo
        // 360. For example, -90 (west) becomes 180 (south), so the offset lies to the right of the
        // p1 to p2 direction.
        double bearing = TurfMeasurement.bearing(p2, p1);
        // perpendicular to the line direction
        if (bearing >= 90) {
            bearing -= 90;
        } else {
            bearing += 270;
        }
        Point p0 = TurfMeasurement.destination(p1, width, bearing, "meters");
        Point p3 = TurfMeasurement.destination(p2, width, bearing, "meters");

        rect.add(p1);
        rect.add(p2);
        rect.add(p3);
        rect.add(p0);
        return rect;
    }

    public static String toLineWkt(Point start, Point end) {
        Coordinate[] coordinates = new Coordinate[2];
        coordinates[0] = new Coordinate(start.longitude(), start.latitude());
        coordinates[1] = new Coordinate(end.longitude(), end.latitude());
        GeometryFactory fac = new GeometryFactory();
        LineString I = fac.createLineString(coordinates);
        return I.toString();
    }

    /**
     * Null or fewer than three points gives a fixed line WKT. The simplified result, with a
     * tolerance of 1.0E-6 in coordinate units, is written only if it is not empty and is
     * still a LineString; otherwise the unsimplified line is written.
     */
    public static String simplifiedLineWkt(List<Point> points) {
        if (points != null && points.size() >= 3) {
            Coordinate[] coordinates = new Coordinate[points.size()];
            for (int i = 0; i < points.size(); i++) {
                coordinates[i] = new Coordinate(points.get(i).longitude(), points.get(i).latitude());
            }
            GeometryFactory fac = new GeometryFactory();
            LineString I = fac.createLineString(coordinates);
            Geometry geometry = org.locationtech.jts.simplify.DouglasPeuckerSimplifier.simplify(I, 1.0E-6D);
            return !geometry.isEmpty() && "LineString".equals(geometry.getGeometryType()) ? geometry.toString() : I.toString();
        } else {
            return "LINESTRING (0 0,0.0000001 0.0000001,0.00000015 0.00000015,0.00000016 0.00000016)";
        }
    }

    /**
     * Works like simplifiedLineWkt, for polygons. It closes the caller's list in place like
     * toClosedPolygon, with the same exact-equality check.
     */
    public static String simplifiedPolygonWkt(List<Point> points) {
        if (points != null && points.size() >= 3) {
            if (points.get(0).longitude() != points.get(points.size() - 1).longitude() || points.get(0).latitude() != points.get(points.size() - 1).latitude()) {
                points.add(points.get(0));
            }
            Coordinate[] coordinates = new Coordinate[points.size()];
            for (int i = 0; i < points.size(); i++) {
                coordinates[i] = new Coordinate(points.get(i).longitude(), points.get(i).latitude());
            }
            GeometryFactory fac = new GeometryFactory();
            org.locationtech.jts.geom.Polygon ring = fac.createPolygon(coordinates);
            Geometry geometry = org.locationtech.jts.simplify.DouglasPeuckerSimplifier.simplify(ring, 1.0E-6D);
            return !geometry.isEmpty() && "Polygon".equals(geometry.getGeometryType()) ? geometry.toString() : ring.toString();
        } else {
            return "POLYGON ((0 0,0.0000001 0.0000001,0.00000015 0.00000015,0 0))";
        }
    }

    /**
     * coordinateSystem matters only through its equality with the stored preference; a match
     * returns the input unchanged. Otherwise the stored system picks the direction: GCJ02 means
     * WGS84 to GCJ02, and anything else, including an unset preference, means GCJ02 to WGS84.
     */
    public static Point fromCoordinateSystem(double lng, double lat, CoordinateSystem coordinateSystem) {
        PreferenceStore prefs = PreferenceStore.getDefault();
        String coord = prefs.getString("current_coordinate_system");
        if (coordinateSystem.name().equals(coord)) {
            return Point.fromLngLat(lng, lat);
        }

        double[] toCoord;
        if (CoordinateSystem.GCJ02.name().equals(coord)) {
            // Both transforms take latitude first, and element 0 of the result is read back as
            // latitude.
            toCoord = CoordinateTransform.wgs84ToGcj02Coords(lat, lng);
        } else {
            toCoord = CoordinateTransform.gcj02ToWgs84Coords(lat, lng);
        }
        return Point.fromLngLat(toCoord[1], toCoord[0]);
    }

    /**
     * For example, 10 at latitude 60 gives 10 / 0.5 = 20. Near the poles the cosine approaches
     * zero and the result grows without bound.
     */
    public static double toLongitudeDelta(Point p, double dist) {

        // scales the distance by 1 / cos(latitude)
        double deg = dist / Math.cos(p.latitude() / 180 * Math.PI);
        return deg;
    }

    /**
     * Finds the closest point to p1 on the two-point LineString from p2 to p3. The result is
     * truncated toward zero by the int cast.
     */
    public static android.graphics.Point nearestPointOnLine(android.graphics.Point p1, android.graphics.Point p2, android.graphics.Point p3) {

        GeometryFactory fac = new GeometryFactory();
        Coordinate coord = new Coordinate(p1.x, p1.y);
        LineString line = fac.createLineString(
                new Coordinate[]{
                        new Coordinate(p2.x, p2.y),
                        new Coordinate(p3.x, p3.y)
                });
        PointPairDistance closestPoint = new PointPairDistance();

        DistanceToPoint.computeDistance(line, coord, closestPoint);

        return new android.graphics.Point((int) closestPoint.getCoordinate(0).x, (int) closestPoint.getCoordinate(0).y);
    }

    public static PointF nearestPointOnLine(PointF p1, PointF p2, PointF p3) {

        GeometryFactory fac = new GeometryFactory();
        Coordinate coord = new Coordinate(p1.x, p1.y);
        LineString line = fac.createLineString(
                new Coordinate[]{
                        new Coordinate(p2.x, p2.y),
                        new Coordinate(p3.x, p3.y)
                });
        PointPairDistance closestPoint = new PointPairDistance();

        DistanceToPoint.computeDistance(line, coord, closestPoint);

        return new PointF((float) closestPoint.getCoordinate(0).x, (float) closestPoint.getCoordinate(0).y);
    }

    /**
     * Intersects the infinite lines through p1-p2 and p3-p4, so the result can fall outside both
     * segments. JTS throws NotRepresentableException when the lines are parallel. The result is
     * truncated to int.
     */
    private static android.graphics.Point lineIntersection(android.graphics.Point p1, android.graphics.Point p2, android.graphics.Point p3, android.graphics.Point p4) throws NotRepresentableException {
        Coordinate inter = HCoordinate.intersection(
                new Coordinate(p1.x, p1.y),
                new Coordinate(p2.x, p2.y),
                new Coordinate(p3.x, p3.y),
                new Coordinate(p4.x, p4.y)
        );
        return new android.graphics.Point((int) (inter.x), (int) (inter.y));
    }

    private static PointF lineIntersection(PointF p1, PointF p2, PointF p3, PointF p4) throws NotRepresentableException {
        Coordinate inter = HCoordinate.intersection(
                new Coordinate(p1.x, p1.y),
                new Coordinate(p2.x, p2.y),
                new Coordinate(p3.x, p3.y),
                new Coordinate(p4.x, p4.y)
        );
        return new PointF((float) (inter.x), (float) (inter.y));
    }

    /**
     * line3 needs at least three screen points: points 0 and 1 fix a direction, and point 2 is the
     * point the result passes through. Returns where the line through point 2, parallel to 0-1,
     * crosses the view edges.
     */
    public static android.graphics.Point[] computeRectCorners(List<android.graphics.Point> line3, View view_root) {
        android.graphics.Point[] pr = new android.graphics.Point[2];
        try {

            // Tries the left and right edges first. A vertical line is parallel to them and
            // throws, so the top and bottom edges are tried instead.
            pr[0] = lineIntersection(line3.get(0), line3.get(1), new android.graphics.Point(0, 0), new android.graphics.Point(0, view_root.getHeight()));
            pr[1] = lineIntersection(line3.get(0), line3.get(1), new android.graphics.Point(view_root.getWidth(), 0), new android.graphics.Point(view_root.getWidth(), view_root.getHeight()));
        } catch (NotRepresentableException e) {
            e.printStackTrace();
            try {
                pr[0] = lineIntersection(line3.get(0), line3.get(1), new android.graphics.Point(0, 0), new android.graphics.Point(view_root.getWidth(), 0));
                pr[1] = lineIntersection(line3.get(0), line3.get(1), new android.graphics.Point(0, view_root.getHeight()), new android.graphics.Point(view_root.getWidth(), view_root.getHeight()));
            } catch (NotRepresentableException e2) {
                e2.printStackTrace();
            }
        }
        // The foot of the perpendicular from point 2 onto the first line gives the offset dx, dy
        // that moves that line onto point 2.
        android.graphics.Point np = nearestPointOnLine(line3.get(2),
                new android.graphics.Point(pr[0].x, pr[0].y),
                new android.graphics.Point(pr[1].x, pr[1].y)
        );

        int dx = line3.get(2).x - np.x;
        int dy = line3.get(2).y - np.y;
        try {
            // The shifted line keeps the direction of 0-1, so the same edge pairs are tried; these
            // results replace the first ones.
            pr[0] = lineIntersection(new android.graphics.Point(line3.get(0).x + dx, line3.get(0).y + dy), new android.graphics.Point(line3.get(1).x + dx, line3.get(1).y + dy), new android.graphics.Point(0, 0), new android.graphics.Point(0, view_root.getHeight()));
            pr[1] = lineIntersection(new android.graphics.Point(line3.get(0).x + dx, line3.get(0).y + dy), new android.graphics.Point(line3.get(1).x + dx, line3.get(1).y + dy), new android.graphics.Point(view_root.getWidth(), 0), new android.graphics.Point(view_root.getWidth(), view_root.getHeight()));
        } catch (NotRepresentableException e) {
            e.printStackTrace();
            try {
                pr[0] = lineIntersection(new android.graphics.Point(line3.get(0).x + dx, line3.get(0).y + dy), new android.graphics.Point(line3.get(1).x + dx, line3.get(1).y + dy), new android.graphics.Point(0, 0), new android.graphics.Point(view_root.getWidth(), 0));
                pr[1] = lineIntersection(new android.graphics.Point(line3.get(0).x + dx, line3.get(0).y + dy), new android.graphics.Point(line3.get(1).x + dx, line3.get(1).y + dy), new android.graphics.Point(0, view_root.getHeight()), new android.graphics.Point(view_root.getWidth(), view_root.getHeight()));
            } catch (NotRepresentableException e2) {
                e2.printStackTrace();
            }
        }

        return pr;
    }

    /**
     * Reads only Polygon, LineString and LinearRing; other types and null give an empty list. For
     * a Polygon, getCoordinates joins the exterior and all holes into one list.
     */
    public static List<Point> toPointList(Geometry line) {
        List<Point> points = new ArrayList<>();
        if (line == null) {
            return new ArrayList<>();
        }

        if ("Polygon".equals(line.getGeometryType()) || "LineString".equals(line.getGeometryType())
                || "LinearRing".equals(line.getGeometryType())) {
            Coordinate[] coordinates = line.getCoordinates();
            for (int i = 0; i < coordinates.length; i++) {
                points.add(Point.fromLngLat(coordinates[i].x, coordinates[i].y));
            }
        } else {
            return new ArrayList<>();
        }
        return points;
    }

    /**
     * line_rect needs at least four points, with edges 0-1 and 2-3 as opposite sides. Each side's
     * line is extended to the view edges, and each point of one side is dropped onto the other
     * side's extended line. Corners follow the order of the points they come from and are returned
     * in map coordinates.
     */
    public static List<Point> computeExpandedRect(List<Point> line_rect, MapView mapView, BaseMapView baseMapView) {
        List<PointF> four_points = new ArrayList<>();
        for (Point p : line_rect) {
            PointF pf = baseMapView.toScreenCoordinate(p);
            four_points.add(new PointF(pf.x, pf.y));
        }

        List<PointF> pr = new ArrayList<>();
        try {
            // pr[0] and pr[1] bound side 0-1, and pr[2] and pr[3] bound side 2-3, at the left and
            // right view edges, or at the top and bottom when a side is vertical.
            pr.add(lineIntersection(four_points.get(0), four_points.get(1), new PointF(0f, 0f), new PointF(0f, mapView.getHeight())));
            pr.add(lineIntersection(four_points.get(0), four_points.get(1), new PointF(mapView.getWidth(), 0f), new PointF(mapView.getWidth(), mapView.getHeight())));
            pr.add(lineIntersection(four_points.get(2), four_points.get(3), new PointF(0f, 0f), new PointF(0f, mapView.getHeight())));
            pr.add(lineIntersection(four_points.get(2), four_points.get(3), new PointF(mapView.getWidth(), 0f), new PointF(mapView.getWidth(), mapView.getHeight())));

        } catch (NotRepresentableException e) {
            e.printStackTrace();
            try {
                pr.add(lineIntersection(four_points.get(0), four_points.get(1), new PointF(0f, 0f), new PointF(mapView.getWidth(), 0f)));
                pr.add(lineIntersection(four_points.get(0), four_points.get(1), new PointF(0f, mapView.getHeight()), new PointF(mapView.getWidth(), mapView.getHeight())));
                pr.add(lineIntersection(four_points.get(2), four_points.get(3), new PointF(0f, 0f), new PointF(mapView.getWidth(), 0f)));
                pr.add(lineIntersection(four_points.get(2), four_points.get(3), new PointF(0f, mapView.getHeight()), new PointF(mapView.getWidth(), mapView.getHeight())));
            } catch (NotRepresentableException e2) {
                e2.printStackTrace();
            }
        }

        List<PointF> np = new ArrayList<>();
        np.add(nearestPointOnLine(four_points.get(0),
                pr.get(2),
                pr.get(3))
        );
        np.add(nearestPointOnLine(four_points.get(1),
                pr.get(2),
                pr.get(3))
        );
        np.add(nearestPointOnLine(four_points.get(2),
                pr.get(0),
                pr.get(1))
        );
        np.add(nearestPointOnLine(four_points.get(3),
                pr.get(0),
                pr.get(1))
        );

        List<Point> corners = new ArrayList<>();
        for (PointF pf : np) {
            corners.add(baseMapView.toMapCoordinate(new PointF(pf.x, pf.y)));
        }
        return corners;
    }

    /**
     * srcQu needs at least four points, and abIndex must be 0 or 1, since 1 - abIndex is the other
     * end of edge 0-1. Vertex abIndex moves to p while the other stays fixed, and edge 2-3 is
     * rotated about the fixed vertex by the oriented angle between the edges. Points after index 3 are dropped,
     * and the rotated corners are truncated to int.
     */
    public static List<android.graphics.Point> adjustQuadrilateral(List<android.graphics.Point> srcQu, int abIndex, android.graphics.Point p) {
        GeometryFactory fac = new GeometryFactory();

        double angle = org.locationtech.jts.algorithm.Angle.angleBetweenOriented(new Coordinate(srcQu.get(abIndex).x, srcQu.get(abIndex).y), new Coordinate(srcQu.get(1 - abIndex).x, srcQu.get(1 - abIndex).y), new Coordinate(p.x, p.y));
        AffineTransformation affine = AffineTransformation.rotationInstance(angle, srcQu.get(1 - abIndex).x, srcQu.get(1 - abIndex).y);
        List<android.graphics.Point> qu = new ArrayList<>();
        for (int i = 0; i < srcQu.size(); i++) {
            if (i == 0 || i == 1) {
                if (i == abIndex) {
                    qu.add(new android.graphics.Point(p.x, p.y));
                } else {
                    qu.add(new android.graphics.Point(srcQu.get(i).x, srcQu.get(i).y));
                }
            }

        }

        LineString lineIn = fac.createLineString(
                new Coordinate[]{
                        new Coordinate(srcQu.get(2).x, srcQu.get(2).y),
                        new Coordinate(srcQu.get(3).x, srcQu.get(3).y)
                });
        LineString lineOut = (LineString) affine.transform(lineIn);

        Coordinate[] coordinatesOut = lineOut.getCoordinates();

        qu.add(new android.graphics.Point((int) coordinatesOut[0].x, (int) coordinatesOut[0].y));
        qu.add(new android.graphics.Point((int) coordinatesOut[1].x, (int) coordinatesOut[1].y));
        return qu;
    }

    /**
     * Converts every ring back from Mercator, keeping the holes in order. First and last
     * coordinates must still coincide after conversion, or createLinearRing rejects the ring.
     */
    private static org.locationtech.jts.geom.Polygon rebuildPolygon(org.locationtech.jts.geom.Polygon polygon) {
        List<LinearRing> holes = new ArrayList<>();
        for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
            LineString hole = polygon.getInteriorRingN(i);
            List<Coordinate> raw = new ArrayList<>(Arrays.asList(hole.getCoordinates()));
            List<Coordinate> points = CoordinateTransform.fromMercatorCoordinates(raw);

            GeometryFactory fac = new GeometryFactory();
            LinearRing ring = fac.createLinearRing(points.toArray(new Coordinate[0]));
            holes.add(ring);
        }

        LineString lr = polygon.getExteriorRing();
        List<Coordinate> raw = Arrays.asList(lr.getCoordinates());
        List<Coordinate> points = CoordinateTransform.fromMercatorCoordinates(raw);

        GeometryFactory fac = new GeometryFactory();
        LinearRing ring = fac.createLinearRing(points.toArray(new Coordinate[0]));
        org.locationtech.jts.geom.Polygon newPolygon = fac.createPolygon(ring, holes.toArray(new LinearRing[0]));
        return newPolygon;
    }

    /**
     * Exterior ring first, then holes in order, which is the ring order GeoJSON and
     * Polygon.fromLngLats expect.
     */
    public static List<List<Point>> polygonRings(org.locationtech.jts.geom.Polygon polygon) {
        List<List<Point>> rings = new ArrayList<>();
        List<Point> outerRing = toPointList(polygon.getExteriorRing());
        rings.add(outerRing);
        for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
            List<Point> innerRing = toPointList(polygon.getInteriorRingN(i));
            rings.add(innerRing);
        }
        return rings;
    }

    public static Point coordinateToPoint(Coordinate c) {
        return Point.fromLngLat(c.x, c.y);
    }

}
