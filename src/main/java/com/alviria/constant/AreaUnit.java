/*
 * Area unit choices as plain constants, with no conversion factors attached.
 */
package com.alviria.constant;

/**
 * 面积单位：小亩、大亩、平方米、自定义
 */
public enum AreaUnit {
    SMALL_AREA, BIG_AREA, MI_AREA, CUSTOM_AREA
}
