/*
 * Declares the land group operations that LandOperateService calls: server requests to create,
 * update, rename, delete and fetch groups and lands, plus upload, paged pull and full sync.
 */
package com.alviria.ctb.service;

import com.alviria.ctb.business.measure.draw.entity.FarmlandGroupEntity;
import com.alviria.ctb.model.land.entity.UploadLandGroupEntity;

import java.util.List;

public interface LandOperation {

    void deleteLandGroups(List<String> ids);

    void uploadLandGroups(List<UploadLandGroupEntity> entities);

    void sync();

    void changeLandName(String landId, String landName);

    void pullLandGroups(int page, int pageSize, List<String> ids);

    void updateLandGroup(FarmlandGroupEntity entity);

    void createLandGroup(FarmlandGroupEntity entity);

    void changeLandGroupName(String landGroupId, String landGroupName);

    void getLandGroup(int landGroupId);

    void deleteLands(List<String> ids);

}
