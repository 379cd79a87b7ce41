/*
 * Implements ReportApi by building a HashMap request body for each call. saveReport and
 * loadReports post it as JSON to ApiPaths endpoints through NetWork and pass only the data part of
 * the DefaultResponse to the callback. createMapImage hands its body to AddressApi.uploadImage and
 * returns the file path it gets back. Every failure reaches the callback as a FailedNetEntity with
 * code 0, so the server's code is lost. Methods return at once and the callbacks fire later.
 */
package com.alviria.ctb.model.report;

import com.alviria.common.address.AddressUploadCallBack;
import com.alviria.common.address.AddressApi;
import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.model.report.entity.ReportFileEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;

public class ReportApiImpl implements ReportApi {

    @Override
    public void saveReport(ReportFileEntity entity, DataCallback<ReportFileEntity> callback) {
        // entity must not be null, since its getters are called directly; these six values make up
        // the whole request body.
        Map<String, Object> map = new HashMap<>();
        map.put("name", entity.getName());
        map.put("area", entity.getArea());
        map.put("perimeter", entity.getPerimeter());
        map.put("type", entity.getType());
        map.put("createTime", entity.getCreateTime());
        map.put("url", entity.getUrl());
        // The empty anonymous subclass keeps DefaultResponse<ReportFileEntity> in its generic
        // supertype, which a plain instance would not; the raw cast only satisfies the converter
        // signature.
        NetWork.post(ApiPaths.saveExportFarmland()).addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<ReportFileEntity>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<ReportFileEntity>>() {
                    @Override
                    public void onFail(int code, String msg) {
                        // The consumer's default failure handling runs first, then the caller is
                        // told.
                        super.onFail(code, msg);
                        // The failure code is replaced with 0 and the message is also wrapped in a
                        // Throwable.
                        callback.onDataNotAvailable(new Throwable(msg), new FailedNetEntity(0, msg));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<ReportFileEntity> response) {
                        // Only the wrapped data goes to the caller; the response envelope is
                        // dropped.
                        callback.onDataComplete(response.getData());
                    }
                });
    }

    @Override
    public void createMapImage(String width, String height, String maxZoom, String mapUrl, List<String> geometry, List<String> areaText, int showLand, String address, String lanLat, DataCallback<String> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("width", width);
        map.put("height", height);
        map.put("maxZoom", maxZoom);
        map.put("mapUrl", mapUrl);
        map.put("geometry", geometry);
        map.put("areaText", areaText);
        // The same value, 1, is used for all four padding keys.
        Integer zoom = 1;
        map.put("paddingTop", zoom);
        map.put("paddingBottom", zoom);
        map.put("paddingLeft", zoom);
        map.put("paddingRight", zoom);
        // Colour, EPSG code and DPI are the same on every call; only the other keys come from the
        // parameters.
        map.put("color", "#E6A23C");
        map.put("epsg", "3857");
        map.put("dpi", 148);
        map.put("showLand", showLand);
        map.put("address", address);
        map.put("lanLat", lanLat);
        // A new AddressApi is made on each call and none is kept between calls.
        AddressApi addressApi = new AddressApi();
        addressApi.uploadImage(map, new AddressUploadCallBack() {
            @Override
            public void onResult(String filePath) {
                callback.onDataComplete(filePath);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Unlike the other failure paths this passes a null Throwable, so callbacks must
                // allow for it, and the code again becomes 0.
                callback.onDataNotAvailable(null, new FailedNetEntity(0, msg));
            }
        });
    }

    @Override
    public void loadReports(int pageNo, int pageSize, DataCallback<List<ReportFileEntity>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Page values are sent as given, with no range check, so paging rules are up to the
        // server.
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        NetWork.post(ApiPaths.fetchExportFarmland()).addJson(map)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<List<ReportFileEntity>>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<List<ReportFileEntity>>>() {
                    @Override
                    public void onFail(int code, String msg) {
                        // Runs the default failure handling before reporting to the caller, the
                        // same as in saveReport.
                        super.onFail(code, msg);
                        callback.onDataNotAvailable(new Throwable(msg), new FailedNetEntity(0, msg));
                    }

                    @Override
                    public void onSuccess(DefaultResponse<List<ReportFileEntity>> response) {
                        // Passes the list inside the response, which may be empty, straight to the
                        // caller.
                        callback.onDataComplete(response.getData());
                    }
                });
    }
}
