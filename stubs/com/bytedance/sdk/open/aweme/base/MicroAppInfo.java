// Stand-in for the Douyin open SDK's mini-app link of a share, written to and read from the Bundle.
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

public class MicroAppInfo {
    public String appId;
    public String appTitle;
    public String appUrl;

    public void serialize(Bundle bundle) {
        bundle.putString("_aweme_open_sdk_params_micro_app_id", appId);
        bundle.putString("_aweme_open_sdk_params_micro_app_title", appTitle);
        bundle.putString("_aweme_open_sdk_params_micro_app_url", appUrl);
    }

    public static MicroAppInfo unserialize(Bundle bundle) {
        String appId = bundle.getString("_aweme_open_sdk_params_micro_app_id");
        if (appId == null) {
            return null;
        }
        MicroAppInfo info = new MicroAppInfo();
        info.appId = appId;
        info.appTitle = bundle.getString("_aweme_open_sdk_params_micro_app_title");
        info.appUrl = bundle.getString("_aweme_open_sdk_params_micro_app_url");
        return info;
    }
}
