/*
 * Holds the signed-in user's identity, profile, phone, role and token. The id and profile fields
 * have no setters and are filled when the object is built from JSON, as LoginActivity does with
 * the WeChat profile, while phone, role, the role times and token can be changed afterwards.
 */
package com.alviria.ctb.business.login.data.entity;

import java.io.Serializable;

/**
 * The signed-in user as the server returns it from auth/login and user/queryUserInfo. Role times
 * are epoch milliseconds as text.
 */
public class UserEntity implements Serializable {
    /**
     * Only server JSON can supply it, because the WeChat profile map built in LoginActivity has no
     * userId key.
     */
    private String userId;
    private String nickname;
    private String gender;
    private String headImageUrl;
    private String openId;
    private String unionId;
    private String city;
    private String province;
    /**
     * Settable, unlike the fields above, as are role, the role times and token below.
     */
    private String phone;
    private String role;
    private String roleStartTime;
    private String roleEndTime;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleStartTime() {
        return roleStartTime;
    }

    public void setRoleStartTime(String roleStartTime) {
        this.roleStartTime = roleStartTime;
    }

    public String getRoleEndTime() {
        return roleEndTime;
    }

    public void setRoleEndTime(String roleEndTime) {
        this.roleEndTime = roleEndTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
