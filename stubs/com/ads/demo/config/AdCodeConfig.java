// Stand-in for the ad demo's ad code settings (com.ads.demo.config.AdCodeConfig).
package com.ads.demo.config;

public class AdCodeConfig {

    public static final String CSJ_FULL_SCREEN_CODE_ID = "YOUR_CSJ_FULL_SCREEN_CODE_ID";
}
