/*
 * Rotates JTS geometries about a pivot by an angle in radians, counterclockwise for positive
 * angles in an x-right, y-up frame. transformGeometry picks a per-type method by instanceof, and
 * polygons rotate their shell and holes as rings. Every path ends in the shared formula of
 * rotateAround or rotateCoordinates, building new geometries from the given factory.
 */
package com.alviria.map.farmland.util;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

public class GeometryTransforms {

    /**
     * 将坐标xy沿着指定坐标pxy以弧度角进行旋转变换
     * @param xy 待变换的坐标
     * @param px 旋转中心的坐标
     * @param rotate 旋转的弧度角
     * @return 旋转变换后的坐标
     */
    public static Coordinate rotateAround(Coordinate xy, Coordinate px, double rotate) {
        // Standard 2D rotation of the offset from px. For example, xy (2, 1) rotated about (1, 1)
        // by π/2 gives (1, 2). Only x and y are carried over, so z is dropped.
        double costheta = Math.cos(rotate);
        double sintheta = Math.sin(rotate);
        double rotatedPtX = px.x + (xy.x - px.x) * costheta - (xy.y - px.y) * sintheta;
        double rotatedPtY = px.y + (xy.x - px.x) * sintheta + (xy.y - px.y) * costheta;
        return new Coordinate(rotatedPtX, rotatedPtY);

    }

    public static Geometry transformGeometry(Geometry geom, Coordinate px, double rotate, GeometryFactory gf) {
        // Any type not listed, including GeometryCollection and its subtypes, returns null. In
        // transformCollection, members that are themselves collections are transformed recursively.
        if(geom instanceof Point) {
            return transformPoint((Point) geom, px, rotate, gf);
        } else if(geom instanceof Polygon) {
            return transformPolygon((Polygon) geom, px, rotate, gf);
        } else if(geom instanceof LineString) {
            return transformLineString((LineString) geom, px, rotate, gf);
        } else if(geom instanceof LinearRing) {
            return transformLinearRing((LinearRing) geom, px, rotate, gf);
        } else {
            return null;
        }
    }

    public static GeometryCollection transformCollection(GeometryCollection geom, Coordinate px, double rotate, GeometryFactory gf) {
        // Output keeps the members' order and count, and nested collections are rotated
        // recursively. The result is always a plain GeometryCollection, even when the input is,
        // say, a MultiPolygon.
        Geometry[] gs = new Geometry[geom.getNumGeometries()];
        for(int i=0;i<geom.getNumGeometries();i++) {
            Geometry g = geom.getGeometryN(i);
            gs[i] = g instanceof GeometryCollection
                    ? transformCollection((GeometryCollection) g, px, rotate, gf)
                    : transformGeometry(g, px, rotate, gf);
        }
        return gf.createGeometryCollection(gs);
    }

    public static LineString transformLineString(LineString geom, Coordinate px, double rotate, GeometryFactory gf) {
        Coordinate[] cs = geom.getCoordinates();
        return gf.createLineString(rotateCoordinates(cs, px, rotate));
    }

    public static LinearRing transformLinearRing(LinearRing geom, Coordinate px, double rotate, GeometryFactory gf) {
        Coordinate[] cs = geom.getCoordinates();
        // Rotating equal first and last coordinates gives equal results, so the ring stays closed
        // as createLinearRing requires.
        return gf.createLinearRing(rotateCoordinates(cs, px, rotate));
    }

    public static Point transformPoint(Point geom, Coordinate px, double rotate, GeometryFactory gf) {
        Coordinate cs = geom.getCoordinate();
        Coordinate r = GeometryTransforms.rotateAround(cs, px, rotate);
        return gf.createPoint(r);
    }

    public static Polygon transformPolygon(Polygon geom, Coordinate px, double rotate, GeometryFactory gf) {
        // The exterior ring and each interior ring are rotated separately, with holes keeping
        // their index order.
        LinearRing shell = transformLinearRing((LinearRing) geom.getExteriorRing(), px, rotate, gf);
        LinearRing[] holes = new LinearRing[geom.getNumInteriorRing()];
        for(int i=0;i<geom.getNumInteriorRing();i++) {
            holes[i] = transformLinearRing((LinearRing) geom.getInteriorRingN(i), px, rotate, gf);
        }
        return gf.createPolygon(shell, holes);
    }

    /**
     * 对坐标数组进行旋转变换
     * @param cs 待变换的坐标数组
     * @param px 旋转中心坐标
     * @param rotate 旋转弧度角
     * @return 旋转后的坐标数组
     */
    public static Coordinate[] rotateCoordinates(Coordinate[] cs, Coordinate px, double rotate) {
        // Same formula as rotateAround, with cosine and sine computed once for the whole array.
        // Results go into a new array, and the input coordinates are only read.
        Coordinate[] r = new Coordinate[cs.length];
        double costheta = Math.cos(rotate);
        double sintheta = Math.sin(rotate);
        for(int i = 0;i<cs.length;i++) {
            double rotatedPtX = px.x + (cs[i].x - px.x) * costheta - (cs[i].y - px.y) * sintheta;
            double rotatedPtY = px.y + (cs[i].x - px.x) * sintheta + (cs[i].y - px.y) * costheta;
            r[i] = new Coordinate(rotatedPtX, rotatedPtY);
        }
        return r;
    }

}
