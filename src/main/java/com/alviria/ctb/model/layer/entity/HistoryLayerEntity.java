/*
 * A serializable pair of strings for one history layer, a date and an address, with getters,
 * setters and a toString that prints both fields in single quotes. A null field prints as 'null'.
 */
package com.alviria.ctb.model.layer.entity;

import java.io.Serializable;

/**
 * 历史图层
 */
public class HistoryLayerEntity implements Serializable {
    private String historyDate;
    private String layerAddress;


    public String getHistoryDate() {
        return historyDate;
    }

    public String getLayerAddress() {
        return layerAddress;
    }

    public void setHistoryDate(String historyDate) {
        this.historyDate = historyDate;
    }

    public void setLayerAddress(String layerAddress) {
        this.layerAddress = layerAddress;
    }

    @Override
    public String toString() {
        return "HistoryLayerEntity{" +
                "historyDate='" + historyDate + '\'' +
                ", layerAddress='" + layerAddress + '\'' +
                '}';
    }
}
