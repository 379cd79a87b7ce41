// Stand-in for simpleKML's Coordinate (com.ekito.simpleKML.model.Coordinate): longitude, latitude, altitude.
package com.ekito.simpleKML.model;

public class Coordinate {

    private final Double longitude;
    private final Double latitude;
    private final Double altitude;

    public Coordinate(Double longitude, Double latitude, Double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /** KML's form: lon,lat[,alt]. */
    @Override
    public String toString() {
        return longitude + "," + latitude + (altitude != null ? "," + altitude : "");
    }
}
