package com.alviria.ctb.base;

/**
 * 应用级常量
 */
public class AppConstants {
    /** 分享奖励提示是否仍待弹出 */
    public static final String REWARD_KEY = "sp_share_reward_pending";
}
