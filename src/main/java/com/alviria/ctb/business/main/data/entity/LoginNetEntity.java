package com.alviria.ctb.business.main.data.entity;

import com.alviria.ctb.business.login.data.entity.UserEntity;

/**
 * Reply of the WeChat login (wxUnionId and nickName): the user, with its token, under "data".
 */
public class LoginNetEntity {
    private UserEntity data;

    public UserEntity getData() {
        return data;
    }
}
