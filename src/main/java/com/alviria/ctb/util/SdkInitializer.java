/*
 * Sets up the Umeng analytics and sharing SDKs and the file downloader once at app start, with the
 * WeChat sharing credentials read from JniUtil rather than written here as literals.
 */
package com.alviria.ctb.util;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.alviria.ctb.base.JniUtil;

public class SdkInitializer {

  public static void init(Context context) {
    // 关闭 SDK 日志
    UMConfigure.setLogEnabled(false);
    // 友盟通用
    UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
    // fileProvider authorities
    PlatformConfig.setWXFileProvider("com.alviria.ctb.umFileProvider");
    // Page views are collected automatically, so screens need no manual page-tracking calls.
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    // 更新包下载
    FileDownloader.setup(context);
    PlatformConfig.setWeixin(JniUtil.getWxAppId(), JniUtil.getWxAppSecret());
  }
}
