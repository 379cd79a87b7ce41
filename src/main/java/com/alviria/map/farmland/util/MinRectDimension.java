package com.alviria.map.farmland.util;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;

public class MinRectDimension {

    /**
     * Returns the longer side of the rotated bounding rectangle as measured by GeoDistance, or 0
     * when no rectangle is built or it has fewer than 3 points. Coordinates 0, 1 and 2 are consecutive
     * corners, so the two distances are adjacent sides.
     */
    public static double maxEdgeOfMinRect(Geometry geo) {

        Polygon rect = minRotatedRectangle(geo);
        if (rect == null) {
            return 0;
        }
        if (rect.getNumPoints() < 3) {
            return 0;
        }

        Coordinate[] cset = rect.getCoordinates();
        double edge1 = GeoDistance.distanceBetween(cset[0], cset[1]);
        double edge2 = GeoDistance.distanceBetween(cset[1], cset[2]);
        return Math.max(edge1, edge2);
    }

    /**
     * Returns null when the convex hull isn't a Polygon.
     */
    private static Polygon minRotatedRectangle(Geometry geo) {

        GeometryFactory fac = new GeometryFactory();

        Geometry cHull = new org.locationtech.jts.algorithm.ConvexHull(geo).getConvexHull();
        if (!(cHull instanceof Polygon)) {
            return null;
        }
        Polygon chPoly = (Polygon) cHull;
        Coordinate centroid = geo.getCentroid().getCoordinate();

        Coordinate[] coords = chPoly.getExteriorRing().getCoordinates();
        double minArea = Double.MAX_VALUE;
        double angle = 0;
        Polygon smallestRect = null;

        // rotate by each hull edge's angle and keep the rotation whose envelope has the smallest area
        Coordinate previous = coords[0];
        for (int i = 0; i < coords.length - 1; i++) {
            Coordinate current = coords[i + 1];

            double angleRad = Math.atan2(current.y - previous.y, current.x - previous.x);
            Polygon rotated = GeometryTransforms.transformPolygon(chPoly, centroid, -1 * angleRad, fac);
            if (!rotated.isEmpty()) {
                Polygon bBox = (Polygon) rotated.getEnvelope();
                double area = bBox.getArea();
                if (area < minArea) {
                    angle = angleRad;
                    minArea = area;
                    smallestRect = bBox;
                }
                previous = current;
            }
        }

        // Rotating by angle about the same centroid undoes the -angleRad used while measuring, so
        // the box returns to the original orientation.
        Polygon rectRotatedBack = GeometryTransforms.transformPolygon(smallestRect, centroid, angle, fac);
        return rectRotatedBack;

    }

}
