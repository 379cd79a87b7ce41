package com.alviria.helper;

/**
 * 字符串转 long，空或非数字为 0
 */
public class LongParser {

    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0L;
        }
    }
}
