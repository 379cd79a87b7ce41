/*
 * Declares the storage and lookup operations used when drawing farmland, split into two nested
 * interfaces. Each operation is asynchronous and reports through a callback instead of a return
 * value, so callers must wait for that callback before using the stored entity or its id.
 */
package com.alviria.ctb.business.measure.draw;

import com.mapbox.geojson.Point;
import com.alviria.ctb.business.measure.draw.entity.FarmlandEntity;
import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.map.farmland.entity.FarmlandBorderEntity;

import api.endpoints.DataCallback;

import java.util.List;

/**
 * Contracts for farmland storage and village name lookup.
 */
public interface FarmlandDataContract {

    /**
     * Farmland and farmland group storage operations.
     */
    interface FarmlandDataSource {

        /**
         * In the local implementation, a null or empty list completes at once with an empty list
         * and touches no storage.
         */
        void saveFarmlands(List<FarmlandEntity> farmlands, DataCallback<List<FarmlandEntity>> callback);

        void saveFarmlandGroups(List<FarmlandGroupEntity> groups, DataCallback<List<FarmlandGroupEntity>> callback);

        void createFarmland(long groupId, FarmlandBorderEntity data, DataCallback<FarmlandEntity> callback);

        /**
         * Takes the presenter's FarmlandCallback instead of a DataCallback because it reports
         * twice: once for the new farmland and once for the saved group.
         */
        void createFarmlandGroup(String clientId, String name, FarmlandBorderEntity border, DrawLandPresenter.FarmlandCallback callback);

        void renameFarmlandGroup(String targetVillageName, FarmlandGroupEntity farmlandGroupEntity, FarmlandBorderEntity data, DrawLandPresenter.FarmlandCallback callback);

        void createEmptyFarmland(long farmlandGroupId, DataCallback<FarmlandEntity> callback);

        void deleteFarmlandGroup(long groupId, DataCallback<Long> callback);

        void updateFarmland(FarmlandEntity farmland, DataCallback<FarmlandEntity> callback);

        /**
         * Yields a single farmland, the first one stored under the group, not the whole list.
         */
        void findFarmlandByGroupId(long groupId, DataCallback<FarmlandEntity> callback);

        void createEmptyFarmlandGroup(String clientId, DataCallback<FarmlandGroupEntity> callback);

        void touchFarmland(FarmlandEntity farmland, DataCallback<FarmlandEntity> callback);

        void deleteFarmland(long id, DataCallback<Long> callback);

        void saveFarmlandGroup(FarmlandGroupEntity group, DataCallback<FarmlandGroupEntity> callback);

        void updateFarmlandArea(FarmlandEntity farmland, FarmlandBorderEntity data, DataCallback<FarmlandEntity> callback);

        void updateFarmlandGroup(FarmlandGroupEntity groups, DataCallback<FarmlandGroupEntity> callback);
    }

    /**
     * Resolves a village name from a map point.
     */
    interface VillageNameResolver {
        void getVillageName(Point point, DataCallback<String> callback);
    }
}
