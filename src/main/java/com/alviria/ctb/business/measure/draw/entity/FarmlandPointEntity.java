/*
 * Holds one block of a farmland's points as raw bytes, along with their count and the id of the
 * farmland they belong to, as written by FarmlandPointEntityCursor.
 */
package com.alviria.ctb.business.measure.draw.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FarmlandPointEntity {
    /**
     * Zero before the first put; the cursor writes the assigned id back here.
     */
    @Id
    private long id;

    // 点数据
    private byte[] points;

    // 点的数量
    private int pointCount;

    // 田地ID
    private long farmlandId;
    
    public long getFarmlandId() {
        return farmlandId;
    }

    public long getId() {
        return id;
    }

    public int getPointCount() {
        return pointCount;
    }

    public byte[] getPoints() {
        return points;
    }

    public void setFarmlandId(long farmlandId) {
        this.farmlandId = farmlandId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setPoints(byte[] points) {
        this.points = points;
    }
}
