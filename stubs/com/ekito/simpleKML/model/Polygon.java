// Stand-in for simpleKML's Polygon (com.ekito.simpleKML.model.Polygon).
package com.ekito.simpleKML.model;

public class Polygon extends Geometry {

    private Boundary outerBoundaryIs;

    public Boundary getOuterBoundaryIs() {
        return outerBoundaryIs;
    }

    public void setOuterBoundaryIs(Boundary outerBoundaryIs) {
        this.outerBoundaryIs = outerBoundaryIs;
    }
}
