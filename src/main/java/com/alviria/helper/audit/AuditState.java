package com.alviria.helper.audit;

import com.alviria.helper.preference.PreferenceStore;

/**
 * 审核状态：0 未判定，1 通过，2 未通过；定位城市是否命中名单；地址上报每个渠道、版本、城市一次
 */
public class AuditState {

    private static final String AUDIT_RESULT_KEY = "audit_result";
    private static final String MARKED_CITY_KEY = "audit_marked_city";
    private static final String FLAGGED_CITY_KEY = "audit_flagged_city";
    private static final String REPORTED_ADDRESS_KEY = "audit_reported_address";

    public static int getAuditResult() {
        return PreferenceStore.getDefault().getInt(AUDIT_RESULT_KEY, 0);
    }

    public static void setAuditResult(int result) {
        PreferenceStore.getDefault().putInt(AUDIT_RESULT_KEY, result);
    }

    public static void setMarkedCity(boolean marked) {
        PreferenceStore.getDefault().putBoolean(MARKED_CITY_KEY, marked);
    }

    public static void setFlaggedCity(boolean flagged) {
        PreferenceStore.getDefault().putBoolean(FLAGGED_CITY_KEY, flagged);
    }

    public static boolean shouldReportAddress(String channel, String appVersion, String city) {
        String key = channel + "|" + appVersion + "|" + city;
        if (key.equals(PreferenceStore.getDefault().getString(REPORTED_ADDRESS_KEY))) {
            return false;
        }
        PreferenceStore.getDefault().putString(REPORTED_ADDRESS_KEY, key);
        return true;
    }
}
