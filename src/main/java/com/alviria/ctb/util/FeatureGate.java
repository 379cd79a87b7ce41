/*
 * Answers three yes/no questions from stored preferences and the user's role: whether the trial
 * period still applies, whether the hit flag has been set, and whether a search keyword may be
 * used. When UserUtil.isRewardRole() is true, the trial check and the keyword audit are both
 * bypassed.
 */
package com.alviria.ctb.util;

import com.alviria.ctb.business.main.data.UserUtil;
import com.alviria.ctb.business.mine.TestActivity;
import com.alviria.helper.audit.AuditChecker;
import com.alviria.helper.preference.PreferenceStore;

/**
 * 功能门控：体验期判定 / 命中判定 / 搜索内容审核。
 */
public class FeatureGate {

  // ---------- 体验期 ----------

  /** 体验期是否仍生效；补贴角色永远有效，否则按累计时长门槛判。 */
  public static boolean isExperienceActive() {
    if (UserUtil.isRewardRole()) {
      return true;
    }
    // A missing value reads as 0, so with no stored time the trial counts as active whenever
    // experienceDuration is positive; for example, a stored 30 against a duration of 60 gives
    // true.
    int time = PreferenceStore.getDefault().getInt("experience_time", 0);
    return time < TestActivity.experienceDuration;
  }

  // ---------- 命中判定 ----------

  public static boolean isHit() {
    return PreferenceStore.getDefault().getBoolean("is_hit", false);
  }

  public static void markHit() {
    PreferenceStore.getDefault().putBoolean("is_hit", true);
  }

  public static boolean isHitShowLocalMap() {
    return PreferenceStore.getDefault().getBoolean("is_hit_show_local_map", false);
  }

  public static void setHitShowLocalMap(boolean v) {
    PreferenceStore.getDefault().putBoolean("is_hit_show_local_map", v);
  }

  // ---------- 搜索内容审核 ----------

  /** 关键词是否允许使用：补贴角色永远通过，否则走内容审核。 */
  public static boolean isSearchAllowed(String queryKeyword) {
    if (UserUtil.isRewardRole()) {
      return true;
    }
    return !AuditChecker.isBlocked(queryKeyword);
  }
}
