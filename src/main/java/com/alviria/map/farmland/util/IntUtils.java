/*
 * Integer helpers: parity by remainder, and halving by division that truncates toward zero.
 */
package com.alviria.map.farmland.util;

public class IntUtils {
    public static boolean isEven(int num) {
        return (num % 2) == 0;
    }

    public static int halve(int num) {
        return num / 2;
    }
}
