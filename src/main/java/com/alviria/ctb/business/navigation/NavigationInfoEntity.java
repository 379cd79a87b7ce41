/*
 * Holds one route's summary values and a selection flag; the adapter reads the label, time, length
 * and flag to draw a row.
 */
package com.alviria.ctb.business.navigation;

public class NavigationInfoEntity {
    /**
     * Distance, which the adapter formats as meters.
     */
    private int length;
    /**
     * Duration, which the adapter formats as seconds.
     */
    private int time;
    private String label;
    private int cost;
    /**
     * Set only by the constructor; there is no setter.
     */
    private int trafficLightCount;
    /**
     * The constructor does not set this, so a new entity starts unselected until setSelect is
     * called.
     */
    private boolean isSelect;

    public NavigationInfoEntity(int length, int time, String label, int cost, int trafficLightCount) {
        this.length = length;
        this.time = time;
        this.label = label;
        this.cost = cost;
        this.trafficLightCount = trafficLightCount;
    }


    public int getCost() {
        return cost;
    }

    public String getLabel() {
        return label;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getTrafficLightCount() {
        return trafficLightCount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
