/*
 * Holds a land group rename: the server-side group id as text, plus the new name.
 */
package com.alviria.ctb.service.operation;

/**
 * 地块组改名：服务端地块组 id 与新名称
 */
public class ChangeLandGroupNameEntity {
    private String landGroupId;
    private String landGroupName;

    public String getLandGroupId() {
        return landGroupId;
    }

    public void setLandGroupId(String landGroupId) {
        this.landGroupId = landGroupId;
    }

    public String getLandGroupName() {
        return landGroupName;
    }

    public void setLandGroupName(String landGroupName) {
        this.landGroupName = landGroupName;
    }
}
