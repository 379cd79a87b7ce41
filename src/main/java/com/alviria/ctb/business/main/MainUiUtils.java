/*
 * Static UI helpers for the main screens. One styles a WheelView as a date picker whose items read
 * as year and month. Others load typefaces from the app's assets, and one runs a one-shot
 * vibration that picks the API by Android version.
 */
package com.alviria.ctb.business.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zyyoona7.wheel.WheelView;
import com.zyyoona7.wheel.adapter.ArrayWheelAdapter;
import com.zyyoona7.wheel.formatter.TextFormatter;

import java.util.List;

/**
 * 这个是关于UI创建的工具类
 */
public class MainUiUtils {

    /**
     * Sets up a date wheel and returns the same instance. An empty list stays empty. A null list
     * throws.
     */
    public static WheelView setupDateWheel(WheelView wheelView, List<String> data) {
        // 设置数据
        wheelView.setData(data);


        // 设置数据适配器
        wheelView.setAdapter(new ArrayWheelAdapter<>(data));

        // 基础样式配置
        wheelView.setTextSize(20f);             // 文字大小
        wheelView.setTextPadding(15f);          // 设置文字间的间隔
        wheelView.setDividerHeight(2f);         // 分隔线高度
        wheelView.setLineSpacing(12f);          // 行间距

        // 字体配置（字体文件位于assets目录）
        Typeface typeface = getRegularTypeface(wheelView.getContext());
        // The regular font is read from assets on each setup call; createFromAsset throws if the
        // font file is missing.
        wheelView.setTypeface(typeface, true);

        // 分隔线样式
        wheelView.setDividerColor(Color.parseColor("#FF007AFF")); // 分隔线颜色
        wheelView.setDividerType(WheelView.DividerType.FILL);              // 线性样式
        wheelView.setShowDivider(true);                            // 显示分隔线

        wheelView.setCurtainColor(Color.parseColor("#FF007AFF")); // 帘布颜色
        wheelView.setShowCurtain(true);                            // 显示帘布


        wheelView.setVisibleItems(6);        // 可见项数量
        wheelView.setCurved(false);           // 曲面效果
        wheelView.setAutoFitTextSize(true);   // 自动调整文字大小
        wheelView.setSoundEffect(true);       // 启用音效

        // 颜色配置
        wheelView.setNormalTextColor(Color.parseColor("#FFFFFFFF")); // 默认文字颜色
        wheelView.setSelectedTextColor(Color.parseColor("#FFFFFFFF")); // 选中文字颜色
        // Items in digit-digit-digit form show as the first part plus a two-digit second part, and
        // the third part is dropped; anything else is shown trimmed. For example, "12-3-45" shows
        // as "12-03", and "12/3/45" stays as is.
        wheelView.setTextFormatter(new TextFormatter() {
            @NonNull
            @Override
            public String formatText(@Nullable Object text) {
                if (text == null) {
                    return "";
                }

                try {
                    // Trimming comes before splitting, so outer spaces don't break the three-part
                    // check, but spaces inside a part fail the digit test.
                    String original = text.toString().trim();

                    // 拆分日期为 [yyyy, MM, dd]
                    String[] parts = original.split("-");

                    // 确保是合法日期格式（恰好有 3 个部分）且都是数字
                    if (parts.length == 3 && isAllDigits(parts)) {
                        // 格式化为 yyyy-MM，确保月份两位数
                        String year = parts[0];
                        // Only the middle part is padded and the first passes through unchanged,
                        // so "7-3-1" gives "7-03".
                        String month = padLeft(parts[1], 2, '0');
                        return year + "-" + month;
                    } else {
                        // 非法格式或非日期格式，直接返回原始值
                        return original;
                    }
                } catch (Exception e) {
                    // 异常时返回原始字符串（避免崩溃）
                    return text != null ? text.toString() : "";
                }
            }

            // 检查字符串数组是否全是数字
            private boolean isAllDigits(String[] parts) {
                for (String part : parts) {
                    // \d+ needs at least one digit, so an empty middle part, as in "1--2", fails
                    // the check.
                    if (!part.matches("\\d+")) {
                        return false;
                    }
                }
                return true;
            }

            // 左侧补齐到指定长度
            private String padLeft(String str, int totalLength, char padChar) {
                // Strings already at or past the length come back unchanged: "123" stays "123",
                // while "5" becomes "05".
                if (str.length() >= totalLength) {
                    return str;
                }
                StringBuilder sb = new StringBuilder();
                // Adds one pad character for each position between the current length and
                // totalLength, all in front of the string.
                for (int i = str.length(); i < totalLength; i++) {
                    sb.append(padChar);
                }
                sb.append(str);
                return sb.toString();
            }
        });


        return wheelView;
    }

    /**
     * Nothing is cached here; every call goes through createFromAsset again.
     */
    public static Typeface loadTypeface(Context context , String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    // 常用字体加载方法
    public static Typeface getLightTypeface(Context context) {
        return loadTypeface(context , "fonts/pingfang_light.ttf");
    }

    public static Typeface getMediumTypeface(Context context) {
        return loadTypeface(context , "fonts/pingfang_medium.ttf");
    }

    public static Typeface getRegularTypeface(Context context) {
        return loadTypeface(context , "fonts/pingfang_regular.ttf");
    }



    public static void vibrate(Context context, long milliseconds) {
        // Does nothing when the service is missing or the device has no vibrator.
        Vibrator vibrator = (Vibrator) context.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the one-shot effect is used with amplitude 100 on the 1 to 255
                // scale; older versions use the plain duration call, which takes no amplitude.
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, 100));//100  0-255
            } else {
                vibrator.vibrate(milliseconds);
            }
        }
    }
}
