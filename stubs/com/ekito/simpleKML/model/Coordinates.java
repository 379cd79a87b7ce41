// Stand-in for simpleKML's Coordinates (com.ekito.simpleKML.model.Coordinates).
package com.ekito.simpleKML.model;

import java.util.ArrayList;

public class Coordinates {

    private ArrayList<Coordinate> list;

    public ArrayList<Coordinate> getList() {
        return list;
    }

    public void setList(ArrayList<Coordinate> list) {
        this.list = list;
    }
}
