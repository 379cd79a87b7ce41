// Stand-in for the ad demo's splash ad unit setting (com.ads.demo.config.AdConfig).
package com.ads.demo.config;

public class AdConfig {

    public static final String SPLASH_AD_UNIT_ID = "YOUR_SPLASH_AD_UNIT_ID";
}
