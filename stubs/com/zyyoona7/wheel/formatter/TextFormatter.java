// Stand-in for WheelView's item text formatter (com.zyyoona7.wheel.formatter.TextFormatter).
package com.zyyoona7.wheel.formatter;

public interface TextFormatter {
    String formatText(Object item);
}
