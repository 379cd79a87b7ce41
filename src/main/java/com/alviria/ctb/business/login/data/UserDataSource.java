/*
 * Declares three asynchronous user operations: profile update, profile lookup and status lookup.
 * Each one hands its result to a ResponseConsumer callback instead of returning it.
 */
package com.alviria.ctb.business.login.data;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.login.data.entity.UserEntity;

public interface UserDataSource {
    //修改资料
    void updateUserInfo(UserEntity entity, ResponseConsumer<DefaultResponse<UserEntity>> callback);

    //查询用户信息
    void getUserInfo(String userId, ResponseConsumer<DefaultResponse<UserEntity>> callback);

    //查询用户状态
    void getUserStatus(String userId, ResponseConsumer<DefaultResponse<Integer>> callback);
}
