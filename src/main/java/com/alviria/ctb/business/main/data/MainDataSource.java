/*
 * Declares the callback-based contract for the main screen's remote calls: reward resources,
 * helper info for an activity, address reporting, WeChat login and a string fetch. Results arrive
 * through DataCallback rather than return values, and reportAddress takes no callback.
 */
package com.alviria.ctb.business.main.data;

import com.alviria.ctb.business.main.data.entity.HelperEntity;
import com.alviria.ctb.business.main.data.entity.LoginNetEntity;
import com.alviria.ctb.business.mine.data.entiy.RewardResourcesEntity;
import com.alviria.map.event.ReportAddressEntity;

import java.util.List;

import api.endpoints.DataCallback;

public interface MainDataSource {

    void getRewardResources(
        DataCallback<List<RewardResourcesEntity>> getRewardResourcesCallback);

    void getHelperInfo(String activityId, DataCallback<HelperEntity> getHelperDataCallback);

    void reportAddress(ReportAddressEntity reportAddressEntity);

    void loginByWechat(String wxUnionId, String nickName,
                       DataCallback<LoginNetEntity> resultCallback);

    void getStringData(DataCallback<String> resultCallback);

}
