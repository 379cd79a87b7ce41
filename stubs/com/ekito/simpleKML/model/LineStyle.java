// Stand-in for simpleKML's LineStyle (com.ekito.simpleKML.model.LineStyle): color (aabbggrr hex) and width.
package com.ekito.simpleKML.model;

public class LineStyle {

    private String color;
    private Float width;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }
}
