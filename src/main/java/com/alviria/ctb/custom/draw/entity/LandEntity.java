/*
 * Holds a private copy of a point list plus a selected index, and treats the shape as finished
 * only when exactly four points are held. Entries 0–1 form the origin pair and entries 2–3 the
 * other pair; the getters return those pairs only in the finished state.
 */
package com.alviria.ctb.custom.draw.entity;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

public class LandEntity {

    private List<Point> latLngs;
    private int selectPosition;
    public boolean isEditedOtherPoint = false;

    public LandEntity(List<Point> latLngList, int position) {
        // Copies the caller's list, so later inserts here leave the caller's list unchanged.
        latLngs = new ArrayList<>(latLngList);
        selectPosition = position;
    }

    public void addOriginPoint(Point first, Point second) {
        if (isDrawEnd()) {
            latLngs.add(0, first);
            latLngs.add(1, second);
        }
    }

    public void addOtherPoint(Point first, Point second) {
        if (isDrawEnd()) {
            latLngs.add(2, first);
            latLngs.add(3, second);
        }
    }

    public List<Point> getLatLngs() {
        return latLngs;
    }

    /**
     * Returns a new list of entries 0 and 1 only when exactly four points are held, otherwise an
     * empty list.
     */
    public List<Point> getOriginPoint() {
        List<Point> points = new ArrayList<>();
        if (isDrawEnd()) {
            points.add(latLngs.get(0));
            points.add(latLngs.get(1));
        }
        return points;
    }

    public List<Point> getOtherPoint() {
        List<Point> points = new ArrayList<>();
        if (isDrawEnd()) {
            points.add(latLngs.get(2));
            points.add(latLngs.get(3));
        }
        return points;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * A null list or any count other than four counts as not finished.
     */
    public boolean isDrawEnd() {
        return latLngs != null && latLngs.size() == 4;
    }
}
