/*
 * Holds the string names under which settings are persisted. The store files each entry under the
 * constant's value, not its field name, so editing a literal leaves anything saved under the old
 * string unreachable. AppSettings goes through five of them: the custom area factor, the
 * free-experience counter, the coordinate system, the last share-dialog date and the activity
 * configuration object. SHOW_EXPERIENCE_DIALOG_KEY and SHOW_EXPERIENCE_DIALOG_ALT_KEY hold the
 * same string and so address one entry. All fields are public static final Strings, so they are
 * compile-time constants inlined into the code that uses them.
 */
package com.alviria.helper;

/**
 * SharedPreferences 键名常量管理类
 * 统一管理所有与 SharedPreferences 存储相关的键名
 */
public class PreferenceKeys {

    // ========== 面积单位 ==========
    /** 自定义面积单位 */
    public static final String CUSTOM_AREA_UNIT_KEY = "sp_custom_area_unit";

    // ========== 导航地图类型 ==========
    /** 导航地图类型 */
    public static final String NAVIGATION_MAP_TYPE_KEY = "current_navigation_map_type";

    // ========== 农田相关 ==========
    /** 首次显示农田设置标志 */
    public static final String FIRST_SHOW_FARMLAND_SET_KEY = "first_show_farmland_set_1";

    // ========== 导航设置 ==========
    /** 是否显示道路 */
    public static final String SHOW_ROAD_KEY = "is_show_road";
    /** 是否显示晚期地图 */
    public static final String SHOW_LATE_MAP_KEY = "is_show_late_map";
    /** 是否命中 */
    public static final String HIT_KEY = "is_hit";
    /** 是否命中显示本地地图 */
    public static final String HIT_SHOW_LOCAL_MAP_KEY = "is_hit_show_local_map";
    /** 主页绘制跳转工具 */
    public static final String HIT_HOME_PAGE_DRAW_TO_TOOL_KEY = "hit_home_page_draw_to_tool";

    // ========== 用户体验相关 ==========
    /** 体验时间 */
    public static final String EXPERIENCE_TIME_KEY = "experience_time";
    /** 显示体验时间 */
    public static final String SHOW_EXPERIENCE_TIME_KEY = "show_experience_time";
    /** 命中审核位置 */
    public static final String HIT_AUDIT_LOCATION_KEY = "hit_audit_location";
    /** 显示体验弹窗 */
    public static final String SHOW_EXPERIENCE_DIALOG_KEY = "show_experience_dialog";
    /** 显示体验弹窗（与主键值相同） */
    public static final String SHOW_EXPERIENCE_DIALOG_ALT_KEY = "show_experience_dialog";
    /** 免费导航体验次数 */
    public static final String FREE_EXPERIENCE_COUNT_KEY = "navigate_number_free_experiences";

    // ========== 广告相关 ==========
    /** 显示广告时间戳 */
    public static final String SHOW_AD_TIME_KEY = "show_ad_time";
    /** GroMore 占比 */
    public static final String GRO_MORE_PROPORTION_KEY = "gro_more_proportion_new";
    /** 开屏 GroMore 占比 */
    public static final String SPLASH_MORE_PROPORTION_KEY = "show_splash_more_proportion";
    /** 广告间隔时间 */
    public static final String AD_TIME_INTERVAL_KEY = "show_ad_time_interval";

    // ========== 地图相关 ==========
    /** 上次地图相机状态 */
    public static final String LAST_MAP_CAMERA_STATE_KEY = "last_map_camera_state";
    /** 上次分享 VIP 弹窗日期 */
    public static final String LAST_SHARE_VIP_DIALOG_KEY = "show_last_share_vip_activity_dialog";

    // ========== 其他 ==========
    /** 开启活动管理 */
    public static final String OPEN_ACTIVITY_MANAGER_KEY = "is_open_activity_manager";
    /** 广告审核 */
    public static final String AD_AUDIT_KEY = "ad_audit";
    /** 是否来自主页面 */
    public static final String FROM_MAIN_PAGE_KEY = "from_main_page";
    /** 是否来自工具页面 */
    public static final String FROM_TOOL_PAGE_KEY = "from_tool_page";
    /** 首次登录时间 */
    public static final String FIRST_LOGIN_TIME_KEY = "first_login_time";
    /** OAID */
    public static final String OAID_SP_KEY = "oaid_sp";
    /** 坐标系 */
    public static final String COORDINATE_SYSTEM_KEY = "current_coordinate_system";

    // ===== 导航界面地图地址保存 =====
    public static final String CHAR_GROUP_URL_KEY = "sp_char_group_url";
    /** 高清图地址 */
    public static final String HD_MAP_URL_KEY = "sp_hd_map_url";
    /** 常用图地址 */
    public static final String USUALLY_MAP_URL_KEY = "sp_usually_map_url";
    /** 是否显示地形图 */
    public static final String IS_TERRAIN_MAP_KEY = "sp_is_terrain_map";
    /** 是否显示历史图 */
    public static final String IS_HISTORY_MAP_KEY = "sp_is_history_map";
    /** 近期图地址 */
    public static final String RECENTLY_MAP_URL_KEY = "sp_recently_map_url";
    /** 历史图地址 */
    public static final String HISTORY_MAP_URL_KEY = "sp_history_map_url";

    /**
     * As with every key here, this literal must stay exactly as it was when a value was first
     * saved, or the earlier data is no longer found.
     */
    public static final String USER_RESEARCH_URL_KEY = "user_research_url";

    /** 新手教学显示标记前缀 */
    public static final String SHOW_TEACH_NEW_PREFIX_KEY = "sp_show_teach_new_";
    /** 跟随类型前缀 */
    public static final String FOLLOW_TYPE_PREFIX_KEY = "sp_follow_type_";

    /** 是否显示高耗电提示 */
    public static final String SHOW_HIGH_POWER_CONSUMPTION_KEY = "sp_show_high_power_consumption";
    /** 是否显示车辆测量 */
    public static final String SHOW_CAR_MEASURE_KEY = "sp_show_car_measure";

    /**
     * These two entries are distinct: the second string starts with the whole first string and
     * adds a suffix, so they never address the same stored value.
     */
    public static final String BYTEDANCE_SPLASH_AD_KEY = "bytedance_splash_adKey";
    public static final String BYTEDANCE_SPLASH_AD_TYPE_KEY = "bytedance_splash_adKey_adTypeKey";

    /**
     * The literal's wording differs from the field name. Only the literal is stored, so renaming
     * the field is harmless, while changing the string detaches saved data.
     */
    public static final String RIDGE_MEASURE_TEACH_POPUP_KEY = "sp_ridge_measure_teach_pop_up_ed";

    /**
     * Only the key name is defined here; how its value is written and when it changes are left to
     * the code that uses it.
     */
    public static final String INTERSTITIAL_SHOW_TODAY_KEY = "ad_interstitial_show_today";

    /** 广告策略 */
    public static final String AD_STRATEGY_KEY = "show_ad_strategy";

    /**
     * Names a single stored entry; a read with a default behaves as if nothing was set until the
     * first write under this exact string.
     */
    public static final String SERVICE_SHOW_ONE_TIME_KEY = "service_show_one_time";

    /** 是否首次打开app */
    public static final String IS_FIRST_OPEN_APP_KEY = "sp_is_first_open_app";

    /** 是否强制切换华为 */
    public static final String FORCE_SWITCH_HUAWEI_KEY = "sp_force_switch_huawei";

    /** 新审核地址开关 */
    public static final String STATE_AUDIT_ADDRESS_NEW_KEY = "sp_state_audit_address_new";

    /** 审核地址（hz）开关 */
    public static final String STATE_AUDIT_ADDRESS_HZ_KEY = "sp_state_audit_address_hz";

    /** 审核地址（nj）开关 */
    public static final String STATE_AUDIT_ADDRESS_NJ_KEY = "sp_state_audit_address_nj";

    /** 奖励资源实体*/
    public static final String REWARD_RESOURCES_KEY = "sp_reward_resources_entity";

    /**是否需要上报日志信息*/
    public static final String REPORT_LOG_INFO_KEY = "need_to_report_log_info";

}
