/*
 * Mutable carrier posted on the event bus for location status, holding a satellite count, a
 * failure flag, a distance and a point list.
 */
package com.alviria.helper.location;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

public class LocationPayload {
    public int satellites = 0;
    public boolean failed = false;
    private List<Point> points;
    public double distance;
    
    /**
     * Returns a copy, so callers cannot change the stored list. setPoints must run first, because
     * copying a null list throws NullPointerException.
     */
    public List<Point> getPoints() {
        return new ArrayList<>(points);
    }
    
    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
