/*
 * Declares what the list screen depends on: a requester that sends a set of farmland ids with a
 * share list and hands the network response to a consumer, and a local data source for paging,
 * renaming and deleting groups and lands. Every method reports through a callback instead of
 * returning a value.
 */
package com.alviria.ctb.business.list.data;

import com.alviria.common.source.local.box.callback.BaseLocalCallBack;
import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.business.list.LandSelectEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import api.endpoints.DataCallback;

import java.util.List;
import java.util.Set;

public interface FarmlandListRepository {

    public interface ShareRequester {
        void shareFarmlands(Set<Long> ids, List<Integer> shareList, ResponseConsumer<DefaultResponse<ShareFarmlandEntity>> consumer);
    }

    public interface LocalFarmlandDataSource {
        /**
         * start is a row offset and number is the page size; the implementation treats a null
         * selectEntity as no filter.
         */
        void queryPage(int start, int number, LandSelectEntity selectEntity, DataCallback<List<FarmlandGroupEntity>> callback);

        void deleteGroup(long groupId, DataCallback<Long> callback);

        void deleteGroups(List<Long> groupIds, DataCallback<Boolean> callback);

        /**
         * Used for renames: the implementation sets newName on the passed entity and then stores
         * it.
         */
        void insertGroup(FarmlandGroupEntity group, String newName, BaseLocalCallBack<FarmlandGroupEntity> callback);

        void deleteLands(List<Long> landIds, DataCallback<Boolean> callback);

        void insertLand(FarmlandEntity land, String newName, BaseLocalCallBack<FarmlandEntity> callback);
    }

}
