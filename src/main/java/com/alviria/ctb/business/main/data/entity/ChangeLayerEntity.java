/*
 * Describes one selectable base-map layer for the layer lists: a picture, a caption, its
 * CoordinateSystem, and flags for selection, VIP-only access, terrain and history.
 */
package com.alviria.ctb.business.main.data.entity;

import com.alviria.helper.map.CoordinateSystem;

/**
 * One base-map layer in the layer lists: its picture, name, coordinate system and whether it is
 * the terrain or the history layer.
 */
public class ChangeLayerEntity {
    /**
     * The only field without a setter; it can be read but not changed through this class.
     */
    private int id;
    /**
     * Holds an int despite the name, read back through getImageUri for the layer's picture.
     */
    private int imageUri;
    private String description;
    /**
     * Per-item selection mark; the entity does not clear the mark on other layers when one is
     * selected.
     */
    private boolean selected;
    private boolean needVip;
    private boolean terrain;
    private boolean history;
    private CoordinateSystem system;

    public int getId() {
        return id;
    }

    public int getImageUri() {
        return imageUri;
    }

    public void setImageUri(int imageUri) {
        this.imageUri = imageUri;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNeedVip() {
        return needVip;
    }

    public void setNeedVip(boolean needVip) {
        this.needVip = needVip;
    }

    public boolean isTerrain() {
        return terrain;
    }

    public void setTerrain(boolean terrain) {
        this.terrain = terrain;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public CoordinateSystem getSystem() {
        return system;
    }

    public void setSystem(CoordinateSystem system) {
        this.system = system;
    }
}
