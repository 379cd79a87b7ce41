/*
 * Reports whether a polyline crosses or touches itself, for Mapbox points, PointF or integer
 * points. It cuts the line into consecutive segments and tests each pair of non-adjacent segments
 * with an orientation test. All three entry points fill one static segment list, cleared at the
 * start of each call, so calls must not run at the same time.
 */
package com.alviria.map.farmland.util;

import android.graphics.PointF;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import model.Segment;

public class SelfIntersectionChecker {
    private static List<Segment> segments = new ArrayList<>();

    private static boolean segmentsIntersect(Segment s1, Segment s2) {
        return segmentsCross(s1.getStartX(), s1.getStartY(), s1.getEndX(), s1.getEndY(),
                s2.getStartX(), s2.getStartY(), s2.getEndX(), s2.getEndY());
    }

    /**
     * Lists of three or fewer points give false. Four points give segments 0-1, 1-2 and 2-3, with
     * i advanced inside the loop so each segment ends where the next starts; only segments 0 and 2
     * are then tested.
     */
    public static boolean hasSelfIntersection(List<Point> list, boolean closed) {
        segments.clear();
        if (list.size() > 3) {
            for (int i = 0; i < list.size() - 1; ) {
                Segment s = new Segment();
                s.setStartX(list.get(i).longitude());
                s.setStartY(list.get(i++).latitude());
                s.setEndX(list.get(i).longitude());
                s.setEndY(list.get(i).latitude());
                segments.add(s);
            }
            return checkSegmentPairs(segments, closed);

        } else {
            return false;
        }
    }

    public static boolean hasSelfIntersection2(List<PointF> list, boolean closed) {
        segments.clear();
        // Unlike the other two entry points, a null list here gives false instead of failing.
        if (list != null && list.size() > 3) {
            for (int i = 0; i < list.size() - 1; ) {
                Segment s = new Segment();
                s.setStartX(list.get(i).x);
                s.setStartY(list.get(i++).y);
                s.setEndX(list.get(i).x);
                s.setEndY(list.get(i).y);
                segments.add(s);
            }
            return checkSegmentPairs(segments, closed);

        } else {
            return false;
        }
    }

    public static boolean hasSelfIntersection3(List<android.graphics.Point> list, boolean closed) {
        segments.clear();
        if (list.size() > 3) {
            for (int i = 0; i < list.size() - 1; ) {
                Segment s = new Segment();
                s.setStartX(list.get(i).x);
                s.setStartY(list.get(i++).y);
                s.setEndX(list.get(i).x);
                s.setEndY(list.get(i).y);
                segments.add(s);
            }
            return checkSegmentPairs(segments, closed);

        } else {
            return false;
        }
    }

    /**
     * Adjacent segments share an endpoint and would always count as touching, so j starts at i +
     * 2. When closed, segment 0 also skips the last segment, which shares the first point when the
     * list ends where it began. With five closed segments, 0 is tested against 2 and 3, 1 against
     * 3 and 4, and 2 against 4.
     */
    private static boolean checkSegmentPairs(List<Segment> list, boolean closed) {
        if (closed) {
            for (int i = 0; i < list.size() - 1; i++) {
                if (i == 0) {
                    for (int j = 2; j < list.size() - 1; j++) {
                        if (segmentsIntersect(list.get(i), list.get(j))) {
                            return true;
                        }
                    }
                } else {
                    for (int j = i + 2; j < list.size(); j++) {
                        if (segmentsIntersect(list.get(i), list.get(j))) {
                            return true;
                        }
                    }
                }

            }
        } else {
            // open
            for (int i = 0; i < list.size() - 1; i++) {
                if (i == 0) {
                    for (int j = 2; j < list.size(); j++) {
                        if (segmentsIntersect(list.get(i), list.get(j))) {
                            return true;
                        }
                    }
                } else {
                    for (int j = i + 2; j < list.size(); j++) {
                        if (segmentsIntersect(list.get(i), list.get(j))) {
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

    private static boolean segmentsCross(double a1x, double a1y, double a2x, double a2y, double b1x, double b1y, double b2x, double b2y) {
        int o1 = orientation(a1x, a1y, a2x, a2y, b1x, b1y);
        int o2 = orientation(a1x, a1y, a2x, a2y, b2x, b2y);
        int o3 = orientation(b1x, b1y, b2x, b2y, a1x, a1y);
        int o4 = orientation(b1x, b1y, b2x, b2y, a2x, a2y);
        // A zero orientation makes the product zero, so an endpoint lying on the other segment
        // counts as a crossing.
        if (o1 * o2 <= 0 && o3 * o4 <= 0) {
            return true;
        } else {
            return false;
        }
    }

    // side of c relative to segment a-b; collinear points fall back to their position along the segment
    private static int orientation(double a_x, double a_y, double b_x, double b_y, double c_x, double c_y) {
        double cross = (c_x - a_x) * (b_y - a_y) - (c_y - a_y) * (b_x - a_x);
        if (cross == 0) {

            // For a (0,0) and b (2,0): c (-1,0) gives -1, c (3,0) gives 1 and c (1,0) gives 0, so
            // collinear segments count only when they overlap or touch.
            cross = (c_x - a_x) * (b_x - a_x) + (c_y - a_y) * (b_y - a_y);
            if (cross > 0) {
                cross = (c_x - b_x) * (b_x - a_x) + (c_y - b_y) * (b_y - a_y);

                if (cross < 0) {
                    cross = 0;
                }

            }

        }
        if (cross < 0) {
            return -1;
        } else if (cross > 0) {
            return 1;
        } else {
            return 0;
        }
    }

}
