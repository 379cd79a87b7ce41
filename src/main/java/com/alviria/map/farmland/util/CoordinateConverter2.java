/*
 * Static helpers that convert plane Gauss-Krüger coordinates to latitude/longitude and back, find
 * an end point on the ellipsoid from a start, azimuth and distance, scale point lists into a pixel
 * box, and shift points between WGS-84 and GCJ-02. The plane-to-geographic path runs
 * gaussToLngLat, then degreesToDms and dmsToDegrees, with centralMeridian supplying the zone axis
 * in radians; defaultOrigin and projectAll drive it with fixed plane coordinates. wgsToGcj and
 * gcjToWgs share isOutOfChina, transformLat and transformLng, and return [longitude, latitude]
 * lists that gcjToWgsAll turns back into Points. All fields are static and no code writes them
 * after class initialization.
 */
package com.alviria.map.farmland.util;

import android.graphics.PointF;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.floor;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

public class CoordinateConverter2 {
    /**
     * Same double value as Math.PI; centralMeridian uses the shorter 3.1415926 instead.
     */
    private static final double PI = 3.141592653589793;
    // 每弧度的秒数
    private static double SECONDS_PER_RADIAN = 206264.80624709636;

    // 长半径a=6378245m
    private static final double EARTH_RADIUS = 6378245.0;

    // 第一偏心率平方
    private static final double ECCENTRICITY_SQUARED = 0.006693421622965943;

    // 角度制弧度转换
    private static double degToRad(double angle) {
        // The float literal 180.0f is exactly 180, so the result equals angle * PI / 180 in double
        // arithmetic.
        return angle * PI / 180.0f;
    }

    private static double radToDeg(double angle) {
        return angle * 180.0 / PI;
    }


    //高斯投影坐标转经纬度，centralMeridian为弧度
    private static Point gaussToLngLat(double x, double y, double centralMeridian) {
        //去掉横向偏移
        double yt = y - 500000.0;

        //迭代计算底点纬度
        double Bf = x / 6367449.145766291;
        // Bf starts as x divided by the meridian-arc coefficient, a first guess in radians; for
        // defaultOrigin's x = 4119992.76 this is about 0.64704 rad.
        double next;
        // The update clause runs after the body, so prev takes the old Bf and Bf the new estimate.
        // The test is signed: iteration stops once an estimate grows by less than 0.0001 rad or
        // shrinks. If the first guess is below 0.0001 (x under about 637 m, or negative), the body
        // never runs and Bf stays x divided by the coefficient.
        for (double prev = 0; Bf - prev >= 0.0001; prev = Bf, Bf = next) {
            // Each step evaluates the sine-series part of the meridian arc at the current Bf,
            // removes it from x and divides by the coefficient again, a fixed-point inversion of
            // arc length.
            next = (x - (-32077.0172307268 * sin(2 * Bf) / 2 + 67.33039860364383 * sin(4 * Bf) / 4 - 0.13188597743733652 * sin(6 * Bf) / 6 + 0.00024462948002847807 * sin(8 * Bf) / 8))
                    / 6367449.145766291;
        }

        // w = sqrt(1 - e² sin²Bf) with e² written inline; N1 divides by w and M1 by w³.
        double w = sqrt(1.0 - 0.0066943799901413 * sin(Bf) * sin(Bf));
        //卯酉圈曲率半径
        double N1 = 6378137.0 / w;
        //子午圈曲率半径
        double M1 = 6335439.3272928195 / pow(w, 3.0);
        // ita is the second eccentricity squared times cos²Bf; with t = tan Bf it feeds the
        // correction series.
        double ita = 0.0067394967422764 * cos(Bf) * cos(Bf);
        double t = tan(Bf);

        // Latitude in radians: Bf minus terms in even powers of yt (2, 4, 6); on the central
        // meridian, where yt = 0, Pl is exactly Bf.
        double Pl = Bf - t * yt * yt / (M1 * 2.0 * N1) + (t * 3.0 * t + 5.0 + ita - 9.0 * ita * t * t) * t
                * pow(yt, 4.0) / (M1 * 24.0 * pow(N1, 3.0)) - (90.0 * t * t + 61.0
                + pow(t, 4.0) * 45.0) * t * pow(yt, 6.0) / (M1 * 720.0 * pow(N1, 5.0));
        // Longitude in radians: terms in odd powers of yt (1, 3, 5) give the angle from the
        // central meridian, which is then added, so centralMeridian must already be in radians, as
        // centralMeridian() returns.
        double Rl = yt / (cos(Bf) * N1)
                - (2.0 * t * t + 1.0 + ita) * pow(yt, 3.0) / (pow(N1, 3.0) * 6.0 * cos(Bf)) + (28.0
                * t * t + 5.0 + pow(t, 4.0) * 24.0) * pow(yt, 5.0)
                / (pow(N1, 5.0) * 120.0 * cos(Bf)) + centralMeridian;


        // The round trip through degreesToDms and dmsToDegrees turns radians into decimal degrees
        // truncated to whole arc-seconds, so results move in steps of 1/3600 degree, about 31 m of
        // latitude.
        double[] latDms = degreesToDms(Pl);
        double lat = dmsToDegrees(latDms);

        double[] lngDms = degreesToDms(Rl);
        double lng = dmsToDegrees(lngDms);

        return Point.fromLngLat(lng, lat);
    }

    // 弧度转度分秒
    static private double[] degreesToDms(double degrees) {
        double[] dsm = {0, 0, 0};

        // The input is radians: multiplying by SECONDS_PER_RADIAN gives total arc-seconds.
        // Example: 0.65 rad gives 134072.12 s, so 37 degrees, then floor(872.12 / 60) = 14
        // minutes, then floor(872.12) - 840 = 32 seconds; the fraction of a second is dropped.
        double sec = degrees * SECONDS_PER_RADIAN;
        //度
        dsm[0] = floor(sec / 3600);
        //分
        dsm[1] = floor((sec - dsm[0] * 3600) / 60);
        //秒
        dsm[2] = (int) floor(sec - dsm[0] * 3600) - dsm[1] * 60;

        // For a negative angle floor rounds the degrees down and leaves minutes positive, e.g.
        // -0.5° gives -1 degree and 30 minutes, which dmsToDegrees adds back to -0.5.
        return dsm;
    }

    // 度分秒转度
    static private double dmsToDegrees(double[] dms) {
        // Recombines the parts, e.g. 37, 14, 32 gives 37 + 14/60 + 32/3600 ≈ 37.242222 degrees.
        return dms[0] + dms[1] / 60 + dms[2] / 3600;
    }

    /**
     * Forward Gauss-Krüger projection onto the plane of the point's zone; density 6 picks 6°
     * zones, any other value zones centred on multiples of density degrees. The easting, with 500
     * km added, is returned as the Point's longitude and the northing as its latitude.
     */
    private Point toGaussKruger(double Latitude, double Longitude, double density) {
        double[] result = {0, 0};
        // For longitude 115.4 and density 6, 118.4 / 6 rounds to 20, giving L0 = 117; for density
        // 3 it is 3 × round(38.47) = 114.
        double L0 = 0;
        //判断是3°带还是6°带
        if (density == 6) {
            //由经度计算中央经线
            L0 = (int) Math.round((Longitude + 3.0) / 6.0) * 6.0 - 3.0;
        } else {
            //计算3°带的中央经线
            L0 = density * (int) Math.round(Longitude / density);
        }
        //计算经纬度转换为弧度
        double iB = Latitude * PI / 180;
        // iB and iL are in radians; iL is the offset from the chosen central meridian that every
        // series term below uses.
        double iL = (Longitude - L0) * PI / 180;

        //卯酉圈曲率半径
        double bf = 6399593.625758493 / sqrt(0.006739496742276438 * cos(iB) * cos(iB) + 1.0);
        // 子午线弧长系数，0.081819190842621为第一偏心率
        double e4 = 1.0050207849926058 + 0.703125 * pow(0.081819190842621, 4.0)
                + 0.68359375 * pow(0.081819190842621, 6.0) + 0.67291259765625 * pow(0.081819190842621, 8.0);
        // e4 through e12 are the coefficients of the meridian-arc series in powers of the first
        // eccentricity, each cut off at the eighth power; m combines them with sines of even
        // multiples of iB.
        double e6 = 0.005020784992605927 + 0.9375 * pow(0.081819190842621, 4.0)
                + 1.025390625 * pow(0.081819190842621, 6.0) + 1.07666015625 * pow(0.081819190842621, 8.0);
        double e8 = 0.234375 * pow(0.081819190842621, 4.0) + 0.41015625 * pow(0.081819190842621, 6.0)
                + 0.538330078125 * pow(0.081819190842621, 8.0);
        double e10 = 0.068359375 * pow(0.081819190842621, 6.0) + 0.15380859375 * pow(0.081819190842621, 8.0);
        double e12 = 0.00240325927734375 * pow(0.081819190842621, 8.0);

        double tb = tan(iB);
        // 第二偏心率乘cosB
        double eta = cos(iB) * 0.0820944379496957;
        double m2 = e6 * sin(2.0 * iB);
        double m4 = e8 * sin(4.0 * iB);
        double m6 = e10 * sin(6.0 * iB);
        double m8 = e12 * sin(8.0 * iB);
        //子午线弧长
        double m = 6335439.32729282 * (e4 * iB - m2 / 2 + m4 / 4 - m6 / 6 + m8);

        // n = N sinB cosB l² is the common factor of the northing correction, and l2 is (l cosB)²;
        // when iL = 0 both vanish and the northing is m alone.
        double n = sin(iB) * bf * cos(iB) * pow(iL, 2.0);
        double l2 = pow(iL * cos(iB), 2.0);
        double tb2 = tb * tb;

        //x为纵坐标，y为横坐标(加500km偏移)
        result[0] = m + n * (l2 * (5.0 - tb2 + 9.0 * eta * eta + pow(eta, 4.0) * 4.0) / 12.0 + 1.0
                + pow(iL * cos(iB), 4.0) * (61.0 - tb * 58.0 * tb + pow(tb, 4.0)) / 360.0) / 2.0;
        // Easting is N l cosB times a series in (l cosB)² and (l cosB)⁴, plus the 500 km false
        // easting, so a point on the central meridian gets exactly 500000.
        result[1] = bf * iL * cos(iB) * (pow(cos(iB) * iL, 2.0) * (1.0 - tb2 + eta * eta) / 6.0 + 1.0
                + pow(cos(iB) * iL, 4.0)
                * (5.0 - 18.0 * tb * tb + pow(tb, 4.0) - 14.0 * eta * eta - eta * 58.0 * eta * tb * tb)
                / 120.0) + 500000.0;

        // y (easting) goes into the longitude slot and x (northing) into the latitude slot.
        return Point.fromLngLat(result[1], result[0]);
    }

    // 参数未被使用，始终按固定的高斯坐标换算
    public static Point defaultOrigin(double lat, double lon) {
       // centralMeridian rounds 115.4038 / 3 = 38.47 to 38, so the zone axis is 114°, about
       // 1.98968 rad, and the fixed plane point is inverted about that axis.
       return gaussToLngLat(4119992.7554638153, 624625.9309849278,centralMeridian(37.203267527777776,115.40381543333334,3));
    }

    /*
     * 计算3°带中央经线，返回弧度
     * */
    private static double centralMeridian(double fLatitude, double fLongitude, int density) {
        // L0 is the nearest multiple of 3 degrees, converted with 3.1415926 rather than PI, a
        // relative difference of about 2e-8.
        double L0;
        //计算3°带的中央经线
        L0 = Math.round(fLongitude / 3.0) * 3.0;
        return L0 / 180.0 * 3.1415926;
    }

    /**
     * Returns a new list with one element per input, in the same order, each produced by
     * defaultOrigin from the source point's latitude, then longitude.
     */
    public static ArrayList<Point> projectAll(List<Point> srcPoint){
        ArrayList<Point> targetPoint = new ArrayList<>();
        for (int i = 0; i < srcPoint.size(); i++) {
            targetPoint.add(defaultOrigin(srcPoint.get(i).latitude(), srcPoint.get(i).longitude()));
        }
        return targetPoint;
    }


    //===========================

    public static Point vincentyDirect(Point start, double fwdAzDeg, double distance) {
        // Flattening recovered from the class eccentricity, f = 1 - sqrt(1 - e²) ≈ 0.0033523, so a
        // and b describe the same ellipsoid used by wgsToGcj.
        final double f = 1 - sqrt(1 - ECCENTRICITY_SQUARED);
        // 短半径
        final double b = EARTH_RADIUS * (1 - f);

        // The azimuth is in degrees, clockwise from north as in the standard direct formula, and
        // distance is in meters, the unit of EARTH_RADIUS.
        final double fwdAzRad = degToRad(fwdAzDeg);
        final double sinAzFwd = sin(fwdAzRad);
        final double cosAzFwd = cos(fwdAzRad);

        double startLat = start.latitude();
        double startLng = start.longitude();

        // The reduced latitude uses 1 − f.
        final double tanU1 = (1 - f) * tan(degToRad(startLat));

        final double cosU1 = 1 / sqrt((1 + tanU1 * tanU1));
        final double sinU1 = tanU1 * cosU1;

        // sigma1 is the arc on the auxiliary sphere from the equator to the start, and sinAlpha
        // the sine of the geodesic's azimuth at the equator, constant along the line.
        final double sigma1 = atan2(tanU1, cosAzFwd);
        final double sinAlpha = cosU1 * sinAzFwd;
        final double cosSqAlpha = 1 - sinAlpha * sinAlpha;
        // uSq = (a² - b²) cos²α / b², the parameter of Vincenty's A and B series.
        final double uSq = (EARTH_RADIUS * EARTH_RADIUS - b * b) * cosSqAlpha / (b * b);
        final double A =
                1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        final double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));

        // The first guess for the arc leaves out the correction; sigmaP starts at 2π so the loop
        // body runs unless that guess already lies within 1e-12 of 2π.
        double sigma = distance / (b * A);
        double sigmaP = 6.283185307179586;
        double cos2SigmaM = 0;
        double sinSigma = 0;
        double cosSigma = 0;

        // Repeats sigma = s / (bA) + Δσ until successive values differ by at most 1e-12 rad;
        // sinSigma, cosSigma and cos2SigmaM keep their values from the last pass for the formulas
        // below. At zero distance sigma and Δσ are both 0, so one pass ends the loop.
        while (abs(sigma - sigmaP) > 1E-12) {
            cos2SigmaM = cos(2 * sigma1 + sigma);
            sinSigma = sin(sigma);
            cosSigma = cos(sigma);
            final double deltaSigma =
                    B
                            * sinSigma
                            * (cos2SigmaM
                            + B
                            / 4
                            * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                            - (B / 6)
                            * cos2SigmaM
                            * (-3 + 4 * sinSigma * sinSigma)
                            * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
            sigmaP = sigma;
            sigma = distance / (b * A) + deltaSigma;
        }

        // At zero distance tmp = -cosU1·cosAz, the square root reduces to cosU1, and lat2 =
        // atan(tanU1 / (1 - f)), which is the start latitude again.
        final double tmp = sinU1 * sinSigma - cosU1 * cosSigma * cosAzFwd;
        double lat2 =
                atan2(
                        sinU1 * cosSigma + cosU1 * sinSigma * cosAzFwd,
                        sqrt(sinAlpha * sinAlpha + tmp * tmp) * (1 - f));
        // lambda is the longitude difference on the auxiliary sphere; L subtracts the ellipsoid
        // correction scaled by c, and is 0 when the arc is 0.
        final double lambda =
                atan2(sinSigma * sinAzFwd, cosU1 * cosSigma - sinU1 * sinSigma * cosAzFwd);
        final double c = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
        final double L =
                lambda
                        - (1 - c)
                        * f
                        * sinAlpha
                        * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        // The end longitude is the start plus L in degrees with no wrapping, so a line crossing
        // the antimeridian yields a value beyond ±180.
        double lng2 = startLng + radToDeg(L);

        lat2 = radToDeg(lat2);
        return Point.fromLngLat(lng2, lat2);
    }

    /**
     * Fits all paths into a width × height pixel box with one shared scale: the larger of the
     * latitude and longitude spans fills its dimension, the other is centered, and 2 px are added
     * to both coordinates. Degrees are scaled directly with no projection or flip, so x follows
     * longitude and y grows with latitude.
     */
    public static List<List<PointF>> toScreenPaths(List<List<Point>> paths, int width, int height) {

        List<List<PointF>> screenPaths = new ArrayList<>();

        List<Double> lat = new ArrayList<>();
        List<Double> lng = new ArrayList<>();

        // Points of every path are pooled so all paths share the same bounds and scale.
        for (int i = 0; i < paths.size(); i++) {
            for (int j = 0; j < paths.get(i).size(); j++) {
                lat.add(paths.get(i).get(j).latitude());
                lng.add(paths.get(i).get(j).longitude());
            }
        }

        // With no points at all, get(0) on the empty list throws IndexOutOfBoundsException.
        double minLat = lat.get(0);
        double maxLat = lat.get(0);
        for (int i = 0; i < lat.size(); i++){
            if (minLat > lat.get(i))
                minLat = lat.get(i);
            if (maxLat < lat.get(i))
                maxLat = lat.get(i);
        }

        double scaleLat = maxLat - minLat;

        double minLng = lng.get(0);
        double maxLng = lng.get(0);
        for (int i = 0; i < lng.size(); i++){
            if (minLng > lng.get(i))
                minLng = lng.get(i);
            if (maxLng < lng.get(i))
                maxLng = lng.get(i);
        }

        double scaleLng = maxLng - minLng;

        for (int i = 0; i < paths.size(); i++) {

            List<PointF> screenPoints = new ArrayList<>();

            // Equal spans take the else branch; if every point coincides both spans are 0, the
            // scale divides by zero, and the coordinates come out NaN.
            if (scaleLat > scaleLng) {
                double scale = height / scaleLat;
                for (int j = 0; j < paths.get(i).size(); j++) {
                    double w = (paths.get(i).get(j).longitude() - minLng) * scale;
                    double h = (paths.get(i).get(j).latitude() - minLat) * scale;

                    // (width - scaleLng * scale) / 2 splits the unused horizontal space evenly so
                    // the shape is centered.
                    screenPoints.add(new PointF((float) (w + (width - scaleLng * scale) / 2 + 2), (float) (h + 2)));
                }
            } else {
                // Example: width 200, height 100, longitude span 0.02°, latitude span 0.005°:
                // scale is 10000 px per degree, the drawing is 200 × 50 px, and y is shifted by
                // (100 - 50) / 2 + 2 = 27.
                double scale = width / scaleLng;
                for (int j = 0; j < paths.get(i).size(); j++) {
                    double w = (paths.get(i).get(j).longitude() - minLng) * scale;
                    double h = (paths.get(i).get(j).latitude() - minLat) * scale;

                    screenPoints.add(new PointF((float) (w + 2), (float) (h + (height - scaleLat * scale) / 2 + 2)));
                }
            }

            screenPaths.add(screenPoints);
        }

        return screenPaths;

    }

    /**
     * Same fitting as toScreenPaths for a single list using its own bounds; the 2 px margin is
     * folded into w or h, giving the same coordinates.
     */
    public static List<PointF> toScreenPoints(List<Point> points, int width, int height) {

        List<PointF> screenPoints = new ArrayList<>();

        List<Double> lat = new ArrayList<>();
        List<Double> lng = new ArrayList<>();

        for (int i = 0; i < points.size(); i++) {
            lat.add(points.get(i).latitude());
            lng.add(points.get(i).longitude());
        }


        // An empty list throws IndexOutOfBoundsException here.
        double minLat = lat.get(0);
        double maxLat = lat.get(0);

        for (int i = 0; i < lat.size(); i++){
            if (minLat > lat.get(i))
                minLat = lat.get(i);
            if (maxLat < lat.get(i))
            maxLat = lat.get(i);
        }
        double scaleLat = maxLat - minLat;

        double minLng = lng.get(0);
        double maxLng = lng.get(0);
        for (int i = 0; i < lng.size(); i++){
            if (minLng > lng.get(i)) {
                minLng = lng.get(i);
            }
            if (maxLng < lng.get(i)) {
                maxLng = lng.get(i);
            }
        }

        double scaleLng = maxLng - minLng;

        // As in toScreenPaths, equal spans take the else branch, and zero spans give NaN
        // coordinates.
        if (scaleLat > scaleLng) {
            double scale = height / scaleLat;
            for (int i = 0; i < points.size(); i++) {
                double w = (lng.get(i) - minLng) * scale;
                double h = (lat.get(i) - minLat) * scale + 2;

                screenPoints.add(new PointF((float) (w + (width - scaleLng * scale) / 2+2), (float) h));
            }
        } else {
            double scale = width / scaleLng;
            for (int i = 0; i < points.size(); i++) {
                double w = (lng.get(i) - minLng) * scale + 2;
                double h = (lat.get(i) - minLat) * scale;

                screenPoints.add(new PointF((float) w, (float) (h + (height - scaleLat * scale) / 2+2)));
            }
        }

        return screenPoints;

    }

    //============================================================================


    private static double transformLat(double x, double y) {
        // Offset function of x = longitude - 105 and y = latitude - 35, a polynomial plus sine
        // terms; the callers treat its result as meters and divide it by the meridian radius to
        // get degrees of latitude.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x));
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        // Longitude counterpart of transformLat; its result is divided by the parallel radius in
        // wgsToGcj and gcjToWgs.
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x));
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 判断是否在国内，不在国内则不做偏移
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 不在国内时为true
     */
    private static Boolean isOutOfChina(double lng, double lat) {
// 纬度3.86~53.55,经度73.66~135.05
        return !(lng > 73.66 && lng < 135.05 && lat > 3.86 && lat < 53.55);
    }

    /**
     * GPS获取的坐标转火星坐标系(GCJ-02)
     *
     * @param gg_lon 经度
     * @param gg_lat 纬度
     */
    public static ArrayList<Double> wgsToGcj(double gg_lon, double gg_lat) {
        // The list always holds longitude at index 0 and latitude at index 1, on both branches.
        ArrayList<Double> resultData = new ArrayList<>();
        double dLat, dLon;
        // The bounds in isOutOfChina are strict, so a point exactly on the box edge counts as
        // outside and is returned unchanged.
        if (isOutOfChina(gg_lon, gg_lat)) {
            resultData.add(gg_lon);
            resultData.add(gg_lat);
            return resultData;
        } else {
            double x = gg_lon - 105.0;
            double y = gg_lat - 35.0;
            dLat = transformLat(x, y);
            dLon = transformLng(x, y);

            double radLat = gg_lat / 180.0 * PI;
            double magic = sin(radLat);
            magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = sqrt(magic);
            // magic = 1 - e² sin²φ and 6335552.717 is a(1 - e²), so the first divisor is the
            // meridian radius a(1 - e²) / magic^1.5 and the second the parallel radius a cosφ /
            // sqrt(magic); the 180/π factor turns meter offsets into degrees.
            dLat = (dLat * 180.0) / (6335552.717000426 / (magic * sqrtMagic) * PI);
            dLon = (dLon * 180.0) / (EARTH_RADIUS / sqrtMagic * cos(radLat) * PI);
            double mgLat = gg_lat + dLat;
            double mgLon = gg_lon + dLon;

            resultData.add(mgLon);
            resultData.add(mgLat);
        }
        return resultData;
    }

    /**
     * 火星坐标系 (GCJ-02) 转GPS84
     *
     * @param gcj_lon 经度
     * @param gcj_lat 纬度
     */
    public static ArrayList<Double> gcjToWgs(double gcj_lon, double gcj_lat) {
        ArrayList<Double> resultData = new ArrayList<>();
        double dLat, dLon;
        if (isOutOfChina(gcj_lon, gcj_lat)) {
            resultData.add(gcj_lon);
            resultData.add(gcj_lat);
            return resultData;
        } else {
            double x = gcj_lon - 105.0;
            double y = gcj_lat - 35.0;
            dLat = transformLat(x, y);
            dLon = transformLng(x, y);

            double radLat = gcj_lat / 180.0 * PI;
            double magic = sin(radLat);
            magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = sqrt(magic);
            dLat = (dLat * 180.0) / (6335552.717000426 / (magic * sqrtMagic) * PI);
            dLon = (dLon * 180.0) / (EARTH_RADIUS / sqrtMagic * cos(radLat) * PI);

            // The offset is evaluated at the GCJ point instead of the unknown WGS point and
            // subtracted once, 2·gcj - (gcj + d) = gcj - d, so the error equals how much the
            // offset changes between the two points.
            double wgsLat = gcj_lat * 2 - (gcj_lat + dLat);
            double wgsLon = gcj_lon * 2 - (gcj_lon + dLon);

            resultData.add(wgsLon);
            resultData.add(wgsLat);
        }
        return resultData;
    }

    public static ArrayList<Point> gcjToWgsAll(List<Point> srcPoint){
        ArrayList<Point> targetPoint = new ArrayList<>();
        for (int i = 0; i < srcPoint.size(); i++) {
            // Index 0 is longitude and index 1 latitude, matching the argument order of
            // Point.fromLngLat.
            ArrayList<Double> marsData = gcjToWgs(srcPoint.get(i).longitude(), srcPoint.get(i).latitude());
            targetPoint.add(Point.fromLngLat(marsData.get(0), marsData.get(1)));
        }
        return targetPoint;
    }


}
