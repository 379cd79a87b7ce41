package com.alviria.ctb.base

import com.alviria.helper.AppSettings
import com.alviria.helper.map.CoordinateSystem

/**
 * 测量页面基类
 */
abstract class AppBaseMapActivity : AppBaseActivity() {

    companion object {
        /** 高清（高德）底图时页面要显示高德审图号 */
        @JvmStatic
        fun isShowAmapNum(): Boolean = AppSettings.getCoordinateSystem() == CoordinateSystem.GCJ02
    }
}
