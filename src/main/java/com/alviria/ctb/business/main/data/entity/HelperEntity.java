/*
 * Plain data holder for a helper's message, user name and user URL.
 */
package com.alviria.ctb.business.main.data.entity;

public class HelperEntity {
    public String message;
    public String helperUserName;
    public String helperUserUrl;

}
