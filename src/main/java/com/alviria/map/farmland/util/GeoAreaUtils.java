/*
 * Measures land-plot areas and lengths from Mapbox lon/lat points and scales them into the area
 * unit chosen in AppSettings. Public methods match the settings enum to the nested AreaUnit by
 * constant name, run a square-metre calculation, then multiply by unitFactor. Polygon areas go
 * through ringAreaInUnit, which drops the first point and applies the shoelace formula on a
 * per-point equirectangular projection. Clipped areas first turn a line into a polygon via
 * GeoShapeUtil, while countArea uses the longest edge of a minimum rectangle instead. Spherical
 * helpers work from bearings and plane normals on a sphere of radius EARTH_RADIUS.
 */
package com.alviria.map.farmland.util;

import com.mapbox.geojson.Point;
import com.alviria.helper.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Geometry;

/**
 * describe: 地块面积计算支持单位转换（亩、平方米、米）
 */
public class GeoAreaUtils {

    private static double EARTH_RADIUS = 6378137;
    private static double DEG_TO_RAD = Math.PI / 180.0;
    /**
     * π·6378137/180 ≈ 111319.49 metres per degree; planarArea applies it to latitude directly and
     * to longitude after scaling by cos(latitude).
     */
    private static double METERS_PER_DEGREE = (1*Math.PI*EARTH_RADIUS)/180.0;


    /**
     * 以 p0 为起点，到 lastPoint 与到 p 的方位角之差，范围 0~360 度
     */
    private static double bearingDelta(Point lastPoint, Point p0, Point p) {
        // One +360 is enough because both bearings lie in [0, 360). For example, 10° to lastPoint
        // and 350° to p give −340, which is returned as 20.
        double b0 = bearing(p0, p);
        double bearing = bearing(p0, lastPoint);
        double result = bearing - b0;
        return result < 0 ? result + 360 : result;
    }

    /**
     * Applies the reciprocal of the unitFactor for the same setting (custom vs 1/custom, 1000 vs
     * 1/1000, 666.67 vs 0.0015), turning a value in the configured unit back into roughly square
     * metres; MI_AREA returns the input as is. Example: 1.5 under the default branch gives
     * 1000.005.
     */
    public static double toAreaUnit(double mu) {
        com.alviria.constant.AreaUnit areaUnit = AppSettings.getAreaUnit();
        double result;
        if (com.alviria.constant.AreaUnit.CUSTOM_AREA.name().equals(areaUnit.name())){
            result = mu * (AppSettings.getCustomAreaUnit());
        }else if (com.alviria.constant.AreaUnit.MI_AREA.name().equals(areaUnit.name())){
            result = mu;
        }else {
            if(com.alviria.constant.AreaUnit.BIG_AREA.name().equals(areaUnit.name())){
                result = mu * 1000;
            }else {
                result = mu * 666.67;
            }
        }
        return result;
    }


    /**
     * Initial great-circle bearing from p1 to p2, in degrees clockwise from north. The longitude
     * difference is taken as p1 minus p2, and the outer minus undoes that sign; negatives get 2π
     * added so results land in [0, 360). Example: p2 due east on the equator gives
     * −atan2(negative, 0) = π/2, i.e. 90°.
     */
    private static double bearing(Point p1, Point p2) {
        double a = p1.latitude() * DEG_TO_RAD;
        double b =p1.longitude() * DEG_TO_RAD;
        double c = p2.latitude() * DEG_TO_RAD;
        double d = p2.longitude() * DEG_TO_RAD;
        double e = -Math.atan2(
                Math.sin(b-d) * Math.cos(c),
                Math.cos(a)*Math.sin(c) - Math.sin(a)*Math.cos(c)*Math.cos(b-d)
        );
        if (e < 0){
            e += (2*Math.PI);
        }
        return e * (180/Math.PI);
    }

    /**
     * Builds unit vectors with sin(latitude) as the z component. Returns the angle in radians
     * between the normals of planes O-A-B and O-B-C. It stays within [0, π] because the first
     * atan2 argument is never negative. Coincident neighbours give a zero normal and an angle of
     * 0.
     */
    private static double sphericalTriangleExcess(Point P1, Point P2, Point P3) {
        // 将经纬度转换为弧度
        double lon1 = Math.toRadians(P1.longitude());
        double lat1 = Math.toRadians(P1.latitude());
        double lon2 = Math.toRadians(P2.longitude());
        double lat2 = Math.toRadians(P2.latitude());
        double lon3 = Math.toRadians(P3.longitude());
        double lat3 = Math.toRadians(P3.latitude());
        // 计算三维空间中的坐标
        double[] A = {
                Math.cos(lat1) * Math.cos(lon1),
                Math.cos(lat1) * Math.sin(lon1),
                Math.sin(lat1)};
        double[] B = {
                Math.cos(lat2) * Math.cos(lon2),
                Math.cos(lat2) * Math.sin(lon2),
                Math.sin(lat2)};
        double[] C = {
                Math.cos(lat3) * Math.cos(lon3),
                Math.cos(lat3) * Math.sin(lon3),
                Math.sin(lat3)};

        // 计算相邻两边所在平面的法向量及其夹角
        double[] AB = crossProduct(A, B);
        double[] BC = crossProduct(B, C);
        double dotProduct = dotProduct(AB, BC);
        // atan2 of |AB × BC| and AB · BC yields the angle between the normals without normalising
        // them, since both arguments scale by the same product of lengths.
        double theta = Math.atan2(
                vectorLength(crossProduct(AB, BC)),
                dotProduct
        );
        return theta;
    }

    /**
     * 按当前面积单位计算长乘宽的面积
     */
    public static double rectArea(double width, double length) {
        // A setting that matches none of the three names falls through to MU; the same mapping
        // recurs in polygonArea and countScaledArea.
        com.alviria.constant.AreaUnit areaUnit = AppSettings.getAreaUnit();
        AreaUnit unit;
        if (com.alviria.constant.AreaUnit.CUSTOM_AREA.name().equals(areaUnit.name())){
            unit = AreaUnit.CUSTOM_MU;
        }else if (com.alviria.constant.AreaUnit.MI_AREA.name().equals(areaUnit.name())){
            unit = AreaUnit.METER;
        }else if (com.alviria.constant.AreaUnit.BIG_AREA.name().equals(areaUnit.name())){
            unit = AreaUnit.BIG_MU;
        }else {
            unit = AreaUnit.MU;
        }
        // Sides are taken as metres. For example, 20 × 50 = 1000 m² gives 1.5 under MU, 1 under
        // BIG_MU and 1000 under METER.
        return width * length * unitFactor(unit);
    }

    private static double[] crossProduct(double[] a, double[] b) {
        double[] result = new double[3];
        result[0] = a[1] * b[2] - a[2] * b[1];
        result[1] = a[2] * b[0] - a[0] * b[2];
        result[2] = a[0] * b[1] - a[1] * b[0];
        return result;
    }

    private static double vectorLength(double[] vec) {
        return Math.sqrt(vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2]);
    }

    private static double dotProduct(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }


    public enum AreaUnit {
        BIG_MU, MU, METER, CUSTOM_MU
    }

    /**
     * Multiplier from square metres to the unit, matched by ordinal. CUSTOM_MU is 1 over the
     * configured value, so a value of 0 gives infinity. MU's 0.0015 is about 1/666.67, the factor
     * toAreaUnit applies back. The float return adds float rounding to callers' double results.
     */
    public static float unitFactor(AreaUnit unit) {
        if (AreaUnit.CUSTOM_MU.ordinal() == unit.ordinal()){
            return 1.0f /AppSettings.getCustomAreaUnit();
        }else if(AreaUnit.METER.ordinal() == unit.ordinal()) {
            return 1f;
        }else if(AreaUnit.BIG_MU.ordinal() == unit.ordinal()){
            return 1 / 1000f;
        }else {
            return 0.0015f;
        }
    }

    /**
     * Shoelace formula with y = latitude × METERS_PER_DEGREE and x = longitude × METERS_PER_DEGREE
     * × cos of that point's own latitude. The modulo index closes the ring, and the absolute value
     * makes winding order irrelevant. Empty input returns 0, and a repeated closing point adds a
     * zero term. Example: a 0.001° square at the equator has sides of about 111.3 m and gives
     * about 12392 m².
     */
    private static double planarArea(List<Point> points) {
        double area = 0.0;
        for (int i = 0; i < points.size(); i++) {
            int j = (i + 1) % points.size();
            double xi = points.get(i).longitude() * METERS_PER_DEGREE * Math.cos(points.get(i).latitude() * DEG_TO_RAD);
            double yi = points.get(i).latitude() * METERS_PER_DEGREE;
            double xj = points.get(j).longitude() * METERS_PER_DEGREE * Math.cos(points.get(j).latitude() * DEG_TO_RAD);
            double yj = points.get(j).latitude() * METERS_PER_DEGREE;
            area += xi * yj - xj * yi;
        }
        return Math.abs(area / 2.0);
    }

    public static double polygonArea(List<Point> points) {
        AreaUnit primary;
        com.alviria.constant.AreaUnit areaUnit = AppSettings.getAreaUnit();
        if (com.alviria.constant.AreaUnit.CUSTOM_AREA.name().equals(areaUnit.name())){
            primary = AreaUnit.CUSTOM_MU;
        }else {
            if (com.alviria.constant.AreaUnit.BIG_AREA.name().equals(areaUnit.name())){
                primary = AreaUnit.BIG_MU;
            }else if (com.alviria.constant.AreaUnit.MI_AREA.name().equals(areaUnit.name())){
                primary = AreaUnit.METER;
            }else {
                primary = AreaUnit.MU;
            }
        }
        double ringAreaInPrimary = ringAreaInUnit(points, primary);
        return ringAreaInPrimary;
    }


    /**
     * 面积裁剪
     */
    public static double clippedArea(List<Point> plane, double maxWidth) {
        // A null line, a null buffer result and any geometry type other than exactly "Polygon",
        // such as a MultiPolygon, all give 0.
        if(plane==null){
            return 0;
        }
        Geometry polygon = GeoShapeUtil.bufferLine(plane,maxWidth);
        if(polygon==null){
            return 0;
        }
        if(!"Polygon".equals(polygon.getGeometryType())){
            return 0;
        }
        else{
            return polygonArea(GeoShapeUtil.toPointList(polygon));
        }
    }

    /**
     * 计算缩放后的面积大小
     * @param mainPlaneList 地块坐标
     */
    public static double countScaledArea(List<Point> mainPlaneList , double scale, int rangeNum) {
        AreaUnit areaUnit;
        com.alviria.constant.AreaUnit areaUnit1 = AppSettings.getAreaUnit();
        if (com.alviria.constant.AreaUnit.CUSTOM_AREA.name().equals(areaUnit1.name())){
            areaUnit = AreaUnit.CUSTOM_MU;
        }else {
            if (com.alviria.constant.AreaUnit.MI_AREA.name().equals(areaUnit1.name())){
                areaUnit = AreaUnit.METER;
            }else {
                if(com.alviria.constant.AreaUnit.BIG_AREA.name().equals(areaUnit1.name())){
                    areaUnit = AreaUnit.BIG_MU;
                }else {
                    areaUnit = AreaUnit.MU;
                }
            }
        }
        double areaUnit2 = countArea(mainPlaneList,  scale, rangeNum ,areaUnit);
        return areaUnit2;
    }

    /**
     * Not a polygon area: the longest edge of the minimum rectangle, in metres, times rangeNum,
     * scale and unitFactor. Example: a 200 m edge with rangeNum 3 and scale 2.5 gives 1500, or
     * 2.25 under MU. A null list or fewer than 3 points give 0.
     */
    public static double countArea(List<Point> mainPlaneList , double scale, int rangeNum , AreaUnit areaUnit) {
        if (mainPlaneList==null || mainPlaneList.size()<3){
            return 0;
        }
        return MinRectDimension.maxEdgeOfMinRect(GeoShapeUtil.toLineString(mainPlaneList)) * rangeNum * scale * unitFactor(areaUnit);
    }


    /**
     * 计算地块的面积
     * 去掉首个坐标点后按平面坐标计算，结果取绝对值
     */
    public static double ringAreaInUnit(List<Point> points, AreaUnit unit) {
        double total = 0.0;
        if (points == null) {
            return total;
        }
        if (points.size() <= 0) {
            return total;
        }
        List<Point> tmpPoint = new ArrayList<>();
        // Both branches break, so only index 0 is ever removed, and it is removed from a copy that
        // leaves the caller's list intact. Because planarArea closes the ring itself, a ring whose
        // last point repeats the first keeps its area after the drop.
        for (int i = 0; i < points.size(); i++) {
            tmpPoint.clear();
            tmpPoint.addAll(points);
            tmpPoint.remove(i);
            // Inputs of 3 points or fewer leave at most 2 points and yield 0.
            if (tmpPoint.size() <= 2) {
                total = 0.0;
                break;
            } else {
                total = planarArea(tmpPoint) * unitFactor(unit);
            }
            break;
        }

        return total;
    }

    /**
     * 计算地理坐标生成地块面积 单位米
     */
    public static double meterArea(List<Point> points) {
        return ringAreaInUnit(points, AreaUnit.METER);
    }

    /**
     * 面积裁剪
     */
    public static double clippedMeterArea(List<Point> plane, double maxWidth) {
        // Same flow as clippedArea, but the result is always in square metres via meterArea,
        // whatever the setting.
        Geometry polygon = GeoShapeUtil.bufferLine(plane,maxWidth);
        if(polygon==null){
            return 0;
        }
        if (!"Polygon".equals(polygon.getGeometryType())) {
            return 0;
        } else {
            return meterArea(GeoShapeUtil.toPointList(polygon));
        }
    }

    /**
     * Longest edge of the minimum bounding rectangle, in metres, with no unit conversion.
     */
    public static double maxEdgeOfMinRectMeters(List<Point> points) {
        // countArea returns this value times rangeNum, scale and unitFactor.
        if(points==null || points.size()<3){
            return 0;
        }
        return MinRectDimension.maxEdgeOfMinRect(GeoShapeUtil.toLineString(points));
    }

    @Deprecated
    private static double legacyArea(List<Point> points) {
        double total = 0.0;
        for (int i = 0; i < points.size(); i++) {
            int j = (i + 1) % points.size();
            int k = (i + 2) % points.size();
            total += bearingDelta(points.get(i), points.get(j), points.get(k));
        }

        double expectedTotalBearing = 180 * (points.size() - 2);
        double delta = total - expectedTotalBearing;
        double result = 0;

        //detect some common error cases and clean them up
        if(delta > 420) {
            delta = (360 * points.size()) - total;
            result = (delta - expectedTotalBearing);
        } else if(delta > 300 && delta < 420) {
            result =  Math.abs(360 - delta);
        } else{
            result = delta;
        }
        return DEG_TO_RAD * result * EARTH_RADIUS * EARTH_RADIUS;
    }

    /**
     * Sums, with wrap-around, the angle that sphericalTriangleExcess gives for each run of three
     * points, subtracts (n − 2)π and scales by EARTH_RADIUS squared. n is the list size, so a
     * repeated closing point counts in both the sum and the subtracted term.
     */
    public static double sphericalPolygonArea(List<Point> points) {
        double total = 0.0;
        int numPoints = points.size();
        for (int i = 0; i < numPoints; i++) {
            Point P1 = points.get(i);
            Point P2 = points.get((i + 1) % numPoints);
            Point P3 = points.get((i + 2) % numPoints);
            double triangleExcess = sphericalTriangleExcess(P1, P2, P3);
            total += triangleExcess;
        }

        // 计算多边形面积的近似值
        double areaInSquareMeters = (total - (numPoints - 2) * Math.PI) * EARTH_RADIUS * EARTH_RADIUS;
        return areaInSquareMeters;

    }

}
