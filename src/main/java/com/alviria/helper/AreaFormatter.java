package com.alviria.helper;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 面积、长度等数值的显示格式：保留两位小数
 */
public class AreaFormatter {

    public static String format(double value) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String format(String value) {
        return format(Double.parseDouble(value));
    }
}
