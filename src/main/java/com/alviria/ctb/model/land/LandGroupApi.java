/*
 * Declares asynchronous land-group operations for searching, counting, listing, paging, creating,
 * uploading, updating, exporting and name lookup; every method returns void and delivers its
 * result through a DataCallback.
 */
package com.alviria.ctb.model.land;

import com.alviria.ctb.model.land.entity.ResponseLandGroupEntity;
import com.alviria.ctb.model.land.entity.UploadLandGroupEntity;

import java.util.List;

import api.endpoints.DataCallback;

public interface LandGroupApi {
    void searchGroups(String groupName, DataCallback<List<ResponseLandGroupEntity>> callback);

    void countGroupsByIds(List<String> groupIds, DataCallback<Integer> callback);

    void queryGroups(String userKey, DataCallback<List<ResponseLandGroupEntity>> callback);

    /**
     * Create and update both take an UploadLandGroupEntity and return a ResponseLandGroupEntity.
     */
    void createGroup(UploadLandGroupEntity param, DataCallback<ResponseLandGroupEntity> callback);

    void uploadGroups(List<UploadLandGroupEntity> groupEntities, DataCallback<List<ResponseLandGroupEntity>> callback);

    /**
     * The file type is passed as a plain String, and the result arrives as a String.
     */
    void exportGroup(String groupId, String fileType, DataCallback<String> callback);

    void countGroups(List<String> groupIds, DataCallback<Integer> callback);

    void queryGroupsPage(int currentPage, int pageSize, List<String> groupIds, DataCallback<List<ResponseLandGroupEntity>> callback);

    /**
     * This lookup takes an int id, while the other methods identify groups by String.
     */
    void fetchGroup(int id, DataCallback<ResponseLandGroupEntity> callback);

    void updateGroup(UploadLandGroupEntity param, DataCallback<ResponseLandGroupEntity> callback);

    void fetchGroupName(String groupId, String groupName, DataCallback<String> callback);
}
