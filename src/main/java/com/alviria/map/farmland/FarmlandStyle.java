/*
 * Style values for drawing farmland: fixed ARGB colours, text sizes and a thin stroke. Getters
 * pick point, line, hit and shadow sizes from user settings, which are read from AppSettings on
 * every call.
 */
package com.alviria.map.farmland;

import com.alviria.helper.AppSettings;

public class FarmlandStyle {
    // 基础色彩
    public static final int COLOR_ACCENT = 0xFFFFB83B;        // 橙色
    public static final int COLOR_HIGHLIGHT = 0xFFFFB83B;     // 橙色
    public static final int COLOR_WHITE = 0xFFFFFFFF;         // 纯白
    public static final int COLOR_BLACK = 0xFF000000;         // 纯黑
    public static final int COLOR_SHADOW = 0xCCFFFFFF;        // 白色 80%不透明
    public static final int COLOR_PURE_WHITE = 0xFFFFFFFF;    // 纯白

    public static final int COLOR_ACCENT_ALT = 0xFFFFB83B;    // 橙色
    public static final int COLOR_LIGHT = 0xFFFFFFFF;         // 纯白

    // 文字尺寸
    public static final float TEXT_SIZE_LARGE = 16f;
    public static final float TEXT_SIZE_MEDIUM = 14f;
    public static final float TEXT_SIZE_SMALL = 14f;

    // 线条粗细
    public static final float STROKE_WIDTH_THIN = 1f;

    /**
     * 返回点的半径
     */
    public static float getPointRadius() {
        // Setting 0 maps to small and 1 to medium; any other value, including unexpected ones,
        // falls through to large.
        int style = AppSettings.getLandPointBigStyle();
        if (style == 0) { // 小
            return 3f;
        } else if (style == 1) { // 适中
            return 5f;
        } else { // 大
            return 8f;
        }
    }

    /**
     * 返回线框宽度
     */
    public static float getLineWidth() {
        int style = AppSettings.getLandPointBigStyle();
        if (style == 0) {
            // Style 0 gives a line width of zero, unlike the other sizes here, which stay
            // positive.
            return 0f;
        } else if (style == 1) {
            return 5f;
        } else {
            return 8f;
        }
    }

    /**
     * 返回边中点的半径：比端点小一档
     */
    public static float getCenterPointRadius() {
        // For style 2 the vertex radius is 8 and the midpoint radius is 5.
        int style = AppSettings.getLandPointBigStyle();
        if (style == 0) {
            return 2f;
        } else if (style == 1) {
            return 3f;
        } else {
            return 5f;
        }
    }

    /**
     * 返回点的触摸范围
     */
    public static float getHitRadius() {
        // At each style the touch radius is larger than the drawn radius, for example 8 against 5
        // at style 1, so points are easier to grab than they look.
        int style = AppSettings.getLandPointBigStyle();
        if (style == 0) {
            return 5f;
        } else if (style == 1) {
            return 8f;
        } else {
            return 12f;
        }
    }

    /**
     * 返回阴影不透明度
     */
    public static float getAlphaRatio() {
        // Reads a separate opacity setting, not the point-size setting used above.
        int style = AppSettings.getLandShadowOpacityStyle();
        if (style == 0) {
            return 0.1f;
        } else if (style == 1) {
            return 0.2f;
        } else {
            return 0.5f;
        }
    }

    /**
     * 返回地块边框宽度
     */
    public static float getStrokeWidth() {
        // Reads the line-width setting, so the border width is set independently of point size.
        int style = AppSettings.getLandLineWidthStyle();
        if (style == 0) { // 细
            return 1.5f;
        } else if (style == 1) { // 中
            return 2.5f;
        } else { // 粗
            return 3.5f;
        }
    }
}
