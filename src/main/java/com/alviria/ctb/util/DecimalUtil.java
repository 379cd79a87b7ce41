/*
 * Arithmetic on doubles goes through BigDecimal values built from Double.toString, so results
 * follow the printed decimal digits rather than the binary value. The formatters print a fixed
 * number of decimals and put back the leading zero that the patterns leave out.
 */
package com.alviria.ctb.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtil {

    /**
     * 除法运算
     */
    public static double divide2(double v1, double v2, int scale) {
        // Dividing by zero throws ArithmeticException from BigDecimal. The quotient is rounded
        // half up to scale places, so divide2(1, 3, 2) gives 0.33 and divide2(2, 3, 2) gives 0.67.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * 乘法运算
     */
    public static double multiply2(double v1, double v2) {
        // multiply2(0.1, 3) multiplies 0.1 by 3.0 exactly and gives 0.3, not the
        // 0.30000000000000004 of plain double multiplication.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static String formatSixDecimals(double value) {
        // The pattern has no required integer digit, so 0.5 formats as .500000 and the check below
        // turns it into 0.500000; DecimalFormat rounds half even by default.
        DecimalFormat df = new DecimalFormat("######.000000");
        String result = df.format(value);
        String sub = result.substring(0, 1);
        if (".".equals(sub)) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * 格式化为六位小数，空值返回 "0.00"
     */
    public static String parseSixDecimals(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0.00";
        } else {
            // Text that is not a number makes the Double constructor throw NumberFormatException.
            Double d = new Double(value);
            DecimalFormat df = new DecimalFormat("######.000000");
            String sub = df.format(d).substring(0, 1);
            if (".".equals(sub)) {
                return "0" + df.format(d).toString();
            } else {
                return df.format(d).toString();
            }
        }
    }

    public static String formatTwoDecimals(double value) {
        // For 3 the result is 3.00; for 0.456 the pattern yields .46, which becomes 0.46.
        DecimalFormat df = new DecimalFormat("######.00");
        String result = df.format(value);
        String sub = result.substring(0, 1);
        if (".".equals(sub)) {
            result = "0" + result;
        }
        return result;
    }

    public static String parseTwoDecimals(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0.00";
        } else {
            Double d = new Double(value);
            DecimalFormat df = new DecimalFormat("######.00");
            String sub = df.format(d).substring(0, 1);
            if (".".equals(sub)) {
                return "0" + df.format(d).toString();
            } else {
                return df.format(d).toString();
            }
        }
    }

    /**
     * 按指定的舍入方式保留几位小数
     */
    public static double roundScale(double value, int decimals, int accuracy) {
        // Double.toString gives the decimal text of the value. So roundScale(2.675, 2,
        // BigDecimal.ROUND_HALF_UP) gives 2.68, even though 2.675 is stored slightly below that value.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        // accuracy is a BigDecimal rounding mode constant such as ROUND_HALF_UP.
        bigDecimal = bigDecimal.setScale(decimals, accuracy);
        return bigDecimal.doubleValue();
    }

    public static double subtract2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double add2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // add2(0.1, 0.2) gives 0.3 because both operands are read from their decimal text.
        return b1.add(b2).doubleValue();
    }

}
