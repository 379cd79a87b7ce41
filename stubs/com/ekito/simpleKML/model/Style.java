// Stand-in for simpleKML's Style (com.ekito.simpleKML.model.Style).
package com.ekito.simpleKML.model;

public class Style extends StyleSelector {

    private LineStyle lineStyle;

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }
}
