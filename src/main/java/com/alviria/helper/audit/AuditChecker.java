package com.alviria.helper.audit;

import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.R;

import java.util.Arrays;

/**
 * 审核名单：城市与搜索关键词，名单在 res/values/audit.xml 中配置
 */
public class AuditChecker {

    public static boolean isAuditPassedCity(String city) {
        return contains(R.array.audit_passed_cities, city);
    }

    public static boolean isMarkedCity(String city) {
        return contains(R.array.audit_marked_cities, city);
    }

    public static boolean isFlaggedCity(String city) {
        return contains(R.array.audit_flagged_cities, city);
    }

    /** 关键词包含任一屏蔽词即不允许搜索 */
    public static boolean isBlocked(String keyword) {
        for (String word : ApplicationUtil.getContext().getResources().getStringArray(R.array.audit_blocked_keywords)) {
            if (keyword != null && keyword.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(int arrayId, String city) {
        return Arrays.asList(ApplicationUtil.getContext().getResources().getStringArray(arrayId)).contains(city);
    }
}
