/*
 * Uploads a file in two chained requests through one shared instance. The first request fetches an
 * upload token. Only once it succeeds does the second post the token and the file, and the
 * returned data is handed on as the file's URL. Failure at either step ends in onFailure with the
 * message only; the numeric code is dropped. The callback gets exactly one of onSuccess or
 * onFailure from whichever request finishes last.
 */
package com.alviria.ctb.util;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.ctb.model.ExportFormat;

import java.io.File;

import api.endpoints.ApiPaths;

/**
 * 文件上传：先取上传凭证（config/getUploadToken），再带凭证上传文件，得到文件的云地址
 */
public class UploadManager {
    private static final String UPLOAD = "file/upload";
    /**
     * Created eagerly; the class keeps no per-call state, so one shared instance serves all
     * uploads.
     */
    private static final UploadManager instance = new UploadManager();

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * The file keeps its own name; format only says what kind of export it is.
     */
    public void upload(String filePath, ExportFormat format, UploadCallback callback) {
        NetWork.<DefaultResponse<String>>get(ApiPaths.getUploadToken())
                .converter(new JsonConvert<DefaultResponse<String>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<String>>() {
                    @Override
                    public void onSuccess(DefaultResponse<String> response) {
                        // The upload starts only after the token arrives; the token is passed on
                        // as received, even when the data is null.
                        uploadWithToken(filePath, response.getData(), callback);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFailure(msg);
                    }
                });
    }

    private void uploadWithToken(String filePath, String token, UploadCallback callback) {
        NetWork.<DefaultResponse<String>>post(UPLOAD)
                .params("token", token)
                .params("file", new File(filePath))
                .converter(new JsonConvert<DefaultResponse<String>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<String>>() {
                    @Override
                    public void onSuccess(DefaultResponse<String> response) {
                        // The response data is passed on as the URL without a null check.
                        callback.onSuccess(response.getData());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onFailure(msg);
                    }
                });
    }

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure(String message);
    }
}
