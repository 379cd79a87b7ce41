/*
 * Mutable holder for a start and end id with a loaded flag; both ids stay at -1 until they are
 * set.
 */
package com.alviria.ctb.business.list.data;

public class LandIdRange {
    private long startId = -1;
    private long endId = -1;
    private boolean loaded;

    public long getEndId() {
        return endId;
    }

    public long getStartId() {
        return startId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setEndId(long endId) {
        this.endId = endId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }
}
