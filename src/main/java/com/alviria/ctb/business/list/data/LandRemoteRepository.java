/*
 * Sends a share request for farmland groups to the backend as a JSON POST and hands the parsed
 * DefaultResponse carrying a ShareFarmlandEntity to the caller's ResponseConsumer.
 */
package com.alviria.ctb.business.list.data;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import api.endpoints.ApiPaths;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend side of the lands tab: stores a share of plot groups and answers its share id.
 */
public class LandRemoteRepository implements FarmlandListRepository.ShareRequester {

    @Override
    public void shareFarmlands(Set<Long> ids, List<Integer> shareList, ResponseConsumer<DefaultResponse<ShareFarmlandEntity>> consumer) {
        // The body holds the id set under farmlandGroupIds and the integer list under shareList,
        // both passed through unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("farmlandGroupIds", ids);
        map.put("shareList", shareList);
        // The anonymous JsonConvert subclass keeps the generic response type available at runtime
        // for parsing.
        NetWork.post(ApiPaths.shareFarmland())
                .addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<ShareFarmlandEntity>>() {
                })
                .defaultConfig(consumer);
    }
}
