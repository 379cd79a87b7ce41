/*
 * Reads the channel from the app's UMENG_CHANNEL manifest meta-data through the application
 * context. It lowercases the value, and falls back to the default when the meta-data or the key is
 * absent or the package lookup fails. Every other method calls getChannel afresh, so each check
 * repeats the lookup and nothing is cached.
 */
package com.alviria.helper.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alviria.helper.ApplicationUtil;

/**
 * 渠道信息：渠道名取自清单的 UMENG_CHANNEL（没有时为 "official"），各渠道的差异在此判断
 */
public class ChannelUtil {

    private static final String DEFAULT_CHANNEL = "official";
    private static final String HUAWEI = "huawei";

    public static String getChannel() {
        try {
            Context context = ApplicationUtil.getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
            // Lowercasing lets a value such as "Huawei" match HUAWEI; the default constant is
            // returned as it stands.
            return channel == null ? DEFAULT_CHANNEL : channel.toLowerCase();
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }

    public static String getCurrentMarketChannel() {
        return getChannel();
    }

    public static boolean isHuaweiChannel() {
        return HUAWEI.equals(getChannel());
    }

    /** 华为渠道不弹权限说明弹窗 */
    public static boolean isSpecialChannel() {
        return isHuaweiChannel();
    }

    /** 应用市场渠道才有评分入口 */
    public static boolean isRatingEnabled() {
        // Any channel other than the default turns rating on, huawei included.
        return !DEFAULT_CHANNEL.equals(getChannel());
    }

    /** 华为渠道的定位不报卫星数 */
    public static boolean shouldFillSatellites() {
        return isHuaweiChannel();
    }

    /** 华为 Android 9 上需逐条覆盖剪贴板 */
    public static boolean needsManualClipboardClear() {
        return isHuaweiChannel();
    }
}
