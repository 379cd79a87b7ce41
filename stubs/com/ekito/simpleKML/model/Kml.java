// Stand-in for simpleKML's document root (com.ekito.simpleKML.model.Kml).
package com.ekito.simpleKML.model;

public class Kml {

    private Feature feature;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }
}
