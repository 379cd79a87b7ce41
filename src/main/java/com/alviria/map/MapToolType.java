/*
 * Lists the map tool modes, each tied to a fixed string code that getType returns.
 */
package com.alviria.map;

/**
 * 地图工具类型
 */
public enum MapToolType {
    DRAW("1"),
    WALK("2"),
    CAR("3"),
    RANGE_LENGTH("4"),
    RANGE_MEASURE_LENGTH("5"),
    WALD_DRAW("6"),
    NEW_RANGE_MEASURE_LENGTH("7");
    private final String type;

    MapToolType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
