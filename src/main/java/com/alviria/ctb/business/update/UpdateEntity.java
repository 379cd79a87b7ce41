/*
 * Holds one update-check result. It is parsed from the server response, gets includeChannel set by
 * UpdateChecker, and travels to UpdateActivity as a Serializable intent extra.
 */
package com.alviria.ctb.business.update;

import java.io.Serializable;

public class UpdateEntity implements Serializable {

    public String appDesc;
    public float fileSize;
    public boolean isForce;
    public boolean isUpdate;
    public String url;
    public int versionCode;
    public String versionName;
    public String updateChannel;
    public String updateChannelNew;
    public boolean isUploadAllChannel = false;
    public boolean includeChannel = false;

}
