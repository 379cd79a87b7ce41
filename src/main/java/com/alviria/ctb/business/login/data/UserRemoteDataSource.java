/*
 * Turns the user operations into network requests built through NetWork. Each method packs its
 * arguments into a map and sends it either as a JSON body or as query parameters. A JsonConvert
 * subclass turns the reply into a DefaultResponse of the expected type, and defaultConfig delivers
 * it to the caller's callback. Calls return at once; results arrive later through the callback.
 */
package com.alviria.ctb.business.login.data;

import api.endpoints.ApiPaths;
import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.login.data.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class UserRemoteDataSource implements UserDataSource {
    @Override
    public void updateUserInfo(UserEntity entity, ResponseConsumer<DefaultResponse<UserEntity>> callback) {
        // Only these seven profile fields go into the request body; any other field the entity
        // carries is not sent.
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", entity.getNickname()); // 昵称
        params.put("gender", entity.getGender()); // 性别
        params.put("headImageUrl", entity.getHeadImageUrl()); // 头像地址
        params.put("openId", entity.getOpenId()); // openId
        params.put("unionId", entity.getUnionId()); // unionId
        params.put("city", entity.getCity()); // 城市
        params.put("province", entity.getProvince()); // 省份

        NetWork.post(ApiPaths.login())
                .addJson(params)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<UserEntity>>() {})
                .defaultConfig(callback);

    }

    @Override
    public void getUserInfo(String userId, ResponseConsumer<DefaultResponse<UserEntity>> callback) {
        // Unlike the other two calls, this one is a GET, so the map is typed String to String and
        // sent through params as query parameters rather than as a JSON body.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId); // userId
        NetWork.get(ApiPaths.queryUserInfo())
                .params(params)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<UserEntity>>() {})
                .defaultConfig(callback);
    }

    @Override
    public void getUserStatus(String userId, ResponseConsumer<DefaultResponse<Integer>> callback) {
        // The status request is a POST whose JSON body holds just the user id, and its reply is
        // converted to a DefaultResponse carrying an Integer.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId); // userId
        NetWork.post(ApiPaths.restoreLog())
                .addJson(params)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<Integer>>() {})
                .defaultConfig(callback);
    }
}
