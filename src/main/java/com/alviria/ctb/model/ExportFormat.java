/*
 * Enumerates the export choices, with GPX_ALL a separate constant beside plain GPX.
 */
package com.alviria.ctb.model;

/**
 * 导出格式
 */
public enum ExportFormat {
    KML,
    GPX,
    GPX_ALL
}
