/*
 * Read-only holder for the system settings response. Fields have getters and no setters, so only
 * code that writes the private fields directly can fill them.
 */
package com.alviria.ctb.business.mine.data.entiy;

/**
 * System settings from config/getAll. The switches are text: "0" turns a feature off.
 */
public class ConfigEntity {
    private String addWechatGroupUrl;
    /**
     * Unlike the text switches, this setting is a real boolean and defaults to false when absent.
     */
    private boolean adShowOnTimes;
    private String recentlyMapUrl;
    private String showContactDetails;
    private String mandatoryUpdateFreeVersion;

    public String getAddWechatGroupUrl() {
        return addWechatGroupUrl;
    }

    public boolean getAdShowOnTimes() {
        return adShowOnTimes;
    }

    public String getRecentlyMapUrl() {
        return recentlyMapUrl;
    }

    public String getShowContactDetails() {
        return showContactDetails;
    }

    public String getMandatoryUpdateFreeVersion() {
        return mandatoryUpdateFreeVersion;
    }
}
