/*
 * Persists and reads app settings as static methods, each one a get or put on
 * PreferenceStore.getDefault() under a fixed key with a fallback default, so values survive
 * between calls. Some keys are literals in this class and others come from PreferenceKeys. Several
 * methods work together through a shared key. The free-experience counter is raised by
 * incrementFreeExperienceCount and read back as a remaining count. The area unit read by
 * getAreaUnit drives both the display name and the custom factor. The share-dialog check compares
 * today's date with the one saveShareVipDialogDate stored.
 */
package com.alviria.helper;

import com.alviria.constant.AreaUnit;
import com.alviria.helper.log.LogUtil;
import com.alviria.helper.map.CoordinateSystem;
import com.alviria.helper.preference.PreferenceStore;
import com.alviria.helper.ui.ActivityManagerEntity;
import text.validate.TextValidator;

import java.util.List;

/**
 * App配置信息工具类，封装了各种App设置项的读取和保存操作
 */
public class AppSettings {

    /**
     * 读取并更新体验次数
     */
    public static void incrementFreeExperienceCount() {
        // A missing key reads as 0, so the first call stores 1; nothing here caps the counter, and
        // getRemainingFreeExperiences subtracts it from 3.
        int experienceTime = PreferenceStore.getDefault().getInt(PreferenceKeys.FREE_EXPERIENCE_COUNT_KEY, 0);
        PreferenceStore.getDefault().putInt(PreferenceKeys.FREE_EXPERIENCE_COUNT_KEY, experienceTime + 1);
    }

    // ============ 按键常量 ============

    /**
     * 车辆宽度的SharedPreferences键名
     */
    private static final String CAR_WIDTH_KEY = "sp_car_width";

    /**
     * 缩放提示显示标志的SharedPreferences键名
     */
    private static final String ZOOM_TIP_KEY = "show_zoom_tip_view_1";

    /**
     * 测试模块开关的SharedPreferences键名
     */
    private static final String TEST_MODULE_KEY = "open_test_module";


    // ============ 宽高相关方法 ============

    /**
     * 判断车辆宽度是否已设置
     * @return 车辆宽度是否已设置
     */
    public static boolean hasCarWidth(){
        // Compares exactly with the 0.0f default, so a stored width of 0 reads as unset just like
        // a missing key, while any non-zero value, negative included, counts as set.
        return 0.0f != getCarWidth();
    }

    /**
     * 获取车辆宽度
     * @return 车辆宽度，默认为0表示未设置
     */
    public static float getCarWidth(){
        //默认未设置
        return PreferenceStore.getDefault().getFloat(CAR_WIDTH_KEY,0.0f);
    }

    /**
     * 设置车辆宽度
     * @param carWidth 车辆宽度
     */
    public static void setCarWidth(float carWidth){
        PreferenceStore.getDefault().putFloat(CAR_WIDTH_KEY, carWidth);
    }

    // ============ 提示显示方法 ============

    /**
     * 判断放大缩小提示是否已显示
     * @return 放大缩小提示是否已显示
     */
    public static boolean isZoomTipShown(){
        return PreferenceStore.getDefault().getBoolean(ZOOM_TIP_KEY, false);
    }

    /**
     * 标记放大缩小提示已显示
     */
    public static void markZoomTipShown(){
        PreferenceStore.getDefault().putBoolean(ZOOM_TIP_KEY, true);
    }

    // ============ 调试相关方法 ============

    /**
     * 判断测试模块是否开启
     * @return 测试模块是否开启
     */
    public static boolean isTestModuleOpen(){
        return PreferenceStore.getDefault().getBoolean(TEST_MODULE_KEY, false);
    }

    /**
     * 设置测试模块开关
     * @param open 是否开启测试模块
     */
    public static void setTestModuleOpen(boolean open){
        PreferenceStore.getDefault().putBoolean(TEST_MODULE_KEY, open);
    }

    // ============ 面积单位相关方法 ============

    /**
     * 获取面积单位枚举值
     * @return 面积单位枚举值
     */
    public static AreaUnit getAreaUnit() {
        // Starts as SMALL_AREA and uses its name as the default, so a missing key lands in the
        // first branch. Any stored string matching none of the three names falls to CUSTOM_AREA:
        // stored "BIG_AREA" gives BIG_AREA, and stored "xyz" gives CUSTOM_AREA.
        AreaUnit brand1 = AreaUnit.SMALL_AREA;
        String areaUnit = PreferenceStore.getDefault().getString("area_unit", brand1.name());
        if (brand1.name().equals(areaUnit)) {// 小亩
            brand1 = AreaUnit.SMALL_AREA;
        } else if (AreaUnit.BIG_AREA.name().equals(areaUnit)) {// 大亩
            brand1 = AreaUnit.BIG_AREA;
        } else if (AreaUnit.MI_AREA.name().equals(areaUnit)) {// 平方米
            brand1 = AreaUnit.MI_AREA;
        } else {// 自定义
            brand1 = AreaUnit.CUSTOM_AREA;
        }
        return brand1;
    }

    /**
     * 获取面积单位的显示名称
     * @param isUp 是否强制获取自定义单位名称
     * @return 面积单位的显示名称
     */
    public static String getAreaUnitName(boolean isUp){
        AreaUnit areaUnit=getAreaUnit();
        if(areaUnit.name().equals(AreaUnit.SMALL_AREA.name())){
            return "亩";
        }else if(areaUnit.name().equals(AreaUnit.BIG_AREA.name())){
            return "大亩";
        }else if(areaUnit.name().equals(AreaUnit.MI_AREA.name())){
            return "平方米";
        }else {
            // With isUp true this returns the bare custom label; with false it appends the stored
            // factor, so a stored "500" gives "自定义(500平方米/亩)".
            if(isUp){
                return "自定义";
            }else{
                String customAreaUnit=PreferenceStore.getDefault().getString(PreferenceKeys.CUSTOM_AREA_UNIT_KEY, "");
                if(!TextValidator.isNullOrEmpty(customAreaUnit)){
                    return "自定义" + "(" + customAreaUnit + "平方米/亩)";
                }
            }
        }
        // Reached only for the custom unit with isUp false and no stored factor, giving an empty
        // name.
        return "";
    }

    public static float getCustomAreaUnit() {
        //使用自定义单位
        String customAreaUnit = PreferenceStore.getDefault().getString(PreferenceKeys.CUSTOM_AREA_UNIT_KEY, "");
        float customAreaUnitInt = 1f;
        try {
            // Falls back to 1 when parsing fails (the exception is logged and ignored) and when
            // the parsed value is zero or negative: "" and "-3" give 1, while "2.5" gives 2.5.
            customAreaUnitInt = Float.parseFloat(customAreaUnit);
            if (customAreaUnitInt <= 0) {
                customAreaUnitInt = 1f;
            }
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
        return customAreaUnitInt;
    }


    // ============ 坐标系相关方法 ============

    /**
     * 获取当前坐标系
     * @return 当前坐标系枚举值
     */
    public static CoordinateSystem getCoordinateSystem(){
        // Read without a default; any value other than the GCJ02 or CGCS2000 enum names ends in
        // the WGS_84 branch.
        String coordinateSystem = PreferenceStore.getDefault().getString(PreferenceKeys.COORDINATE_SYSTEM_KEY);
        CoordinateSystem system = CoordinateSystem.GCJ02;
        if(system.name().equals(coordinateSystem)){
            return CoordinateSystem.GCJ02;
        }else {
            system = CoordinateSystem.CGCS2000;
            if (system.name().equals(coordinateSystem)) {
                return CoordinateSystem.CGCS2000;
            } else {
                //默认WGS84坐标系
                return CoordinateSystem.WGS_84;
            }
        }
    }

    // ============ 用户设置相关方法 ============

    public static int getRemainingFreeExperiences() {
        // Allows three uses: after two increments this returns 1, and because the increment is
        // never capped it goes negative after a fourth.
        return 3 - PreferenceStore.getDefault().getInt(PreferenceKeys.FREE_EXPERIENCE_COUNT_KEY, 0);
    }

    public static int getLandPointBigStyle(){
        // This and the style and drawing keys below are literals rather than PreferenceKeys
        // constants; the int styles read 1 and the booleans read false until something is stored.
        return PreferenceStore.getDefault().getInt("land_point_big_style", 1);
    }

    public static void setLandPointBigStyle(int landPointBigStyle){
        PreferenceStore.getDefault().putInt("land_point_big_style", landPointBigStyle);
    }

    public static float getUserRatingScore(){
        return PreferenceStore.getDefault().getFloat("user_rating_score",-1);
    }

    public static void setUserRatingScore(float score){
        PreferenceStore.getDefault().putFloat("user_rating_score",score);
    }

    /**
     * 保存分享VIP活动弹窗的显示日期
     */
    public static void saveShareVipDialogDate() {
        // shouldShowShareVipDialog builds its own DateUtil.formatDate string and compares it with
        // this one, so both must use the same formatting for the check to match.
        String date = DateUtil.formatDate(System.currentTimeMillis());
        PreferenceStore.getDefault().putString(PreferenceKeys.LAST_SHARE_VIP_DIALOG_KEY,date);
    }

    public static boolean shouldShowShareVipDialog() {
        String today = DateUtil.formatDate(System.currentTimeMillis());
        String lastDate = PreferenceStore.getDefault().getString(PreferenceKeys.LAST_SHARE_VIP_DIALOG_KEY, "");
        // Returns true whenever the stored string differs from today's, so once
        // saveShareVipDialogDate runs the check stays false until the formatted date changes.
        return !today.equals(lastDate);
    }

    /**
     * 获取地块线宽样式
     */
    public static int getLandLineWidthStyle(){
        return PreferenceStore.getDefault().getInt("land_line_width_style",1);
    }

    public static void setLandLineWidthStyle(int style){
        PreferenceStore.getDefault().putInt("land_line_width_style" ,style);
    }

    /**
     * 获取阴影不透明度样式
     */
    public static int getLandShadowOpacityStyle(){
        return PreferenceStore.getDefault().getInt("land_shadow_opacity_style",1);
    }

    public static void setLandShadowOpacityStyle(int style){
        PreferenceStore.getDefault().putInt("land_shadow_opacity_style",style);
    }

    /**
     * 画图界面的图型是否能自由移动
     */
    public static boolean isDrawMapCanClick(){
        return PreferenceStore.getDefault().getBoolean("draw_map_can_click",false);
    }

    /**
     *画图界面是否能显示实时距离
     */
    public static boolean isDrawMapTypeShowLength(){
        return PreferenceStore.getDefault().getBoolean("draw_map_type_can_show_length",false);
    }

    /**
     * 活动配置中存在名称相同且状态为active的活动时返回true
     * @param bannerTitle 活动名称
     * @return 活动是否开启
     */
    public static boolean isActivityActive(String bannerTitle){
        if(TextValidator.isNullOrEmpty(bannerTitle)){
            return false;
        }
        try {
            // Any exception inside the try returns false, including a failed object read or a null
            // data list reaching the for-each loop.
            ActivityManagerEntity rechargeRewardEntity = PreferenceStore.getDefault().getObject(PreferenceKeys.OPEN_ACTIVITY_MANAGER_KEY, ActivityManagerEntity.class);
            if(rechargeRewardEntity==null ){
                return false;
            }
            List<ActivityManagerEntity.DataEntity> dataEntity = rechargeRewardEntity.data;
            for (ActivityManagerEntity.DataEntity dataItem : dataEntity) {
                // The guard above ensures the title is non-null, and the literal-first equals
                // tolerates a null state; the first matching active entry returns true.
                if(bannerTitle.equals(dataItem.activityName) && "active".equals(dataItem.activityState)){
                    return true;
                }
            }
            return false;
        }catch (Exception exception){
            return false;
        }
    }
}
