// Stand-in for simpleKML's polygon Boundary (com.ekito.simpleKML.model.Boundary).
package com.ekito.simpleKML.model;

public class Boundary {

    private LinearRing linearRing;

    public LinearRing getLinearRing() {
        return linearRing;
    }

    public void setLinearRing(LinearRing linearRing) {
        this.linearRing = linearRing;
    }
}
