// Stand-in for simpleKML's LinearRing (com.ekito.simpleKML.model.LinearRing).
package com.ekito.simpleKML.model;

public class LinearRing extends Geometry {

    private Coordinates coordinates;

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }
}
