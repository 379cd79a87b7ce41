/*
 * Each operation carries a fixed event code from getType, numbered 700001 to 700006 in declaration
 * order.
 */
package com.alviria.ctb.service.operation;

/**
 * 地块数据的同步操作，作为事件类型发给 LandOperateService（取值不与其他事件码重复）
 */
public enum OperationType {
    CREATE_LAND_GROUP(700001),
    UPDATE_LAND_GROUP(700002),
    CHANGE_LAND_GROUP_NAME(700003),
    CHANGE_LAND_NAME(700004),
    DELETE_LANDS(700005),
    DELETE_LAND_GROUPS(700006);

    private final int type;

    OperationType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
