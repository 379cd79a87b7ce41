package com.alviria.ctb.service.operation;

/**
 * 地块同步操作：事件类型码，LandOperateService 按它把本地改动同步到服务端
 */
public enum OperationType {
    CREATE_LAND_GROUP(500001),
    UPDATE_LAND_GROUP(500002),
    CHANGE_LAND_GROUP_NAME(500003),
    CHANGE_LAND_NAME(500004),
    DELETE_LANDS(500005),
    DELETE_LAND_GROUPS(500006);

    private final int type;

    OperationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
