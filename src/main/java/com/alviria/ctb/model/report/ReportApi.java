/*
 * An asynchronous contract for saving, listing and rendering reports: each call returns nothing,
 * and results or failures arrive through the DataCallback.
 */
package com.alviria.ctb.model.report;

import com.alviria.ctb.model.report.entity.ReportFileEntity;

import java.util.List;

import api.endpoints.DataCallback;

public interface ReportApi {

    void saveReport(ReportFileEntity entity, DataCallback<ReportFileEntity> callback);

    /**
     * Width, height and maxZoom come in as strings, and the result passed to the callback is a
     * single String.
     */
    void createMapImage(String width, String height, String maxZoom, String mapUrl, List<String> geometry, List<String> areaText, int showLand, String address, String lanLat, DataCallback<String> callback);

    void loadReports(int pageNo, int pageSize, DataCallback<List<ReportFileEntity>> callback);
}
