/*
 * Asks the server whether a newer build exists and whether it targets this install's channel. A
 * lazily created single instance sends the current version code, receives an UpdateEntity, sets
 * its includeChannel flag, and hands it to the caller's callback.
 */
package com.alviria.ctb.business.update;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.alviria.helper.AppInfoUtil;
import com.alviria.helper.ui.ChannelUtil;

import java.util.HashMap;

import api.endpoints.ApiPaths;
import api.endpoints.DataCallback;
import text.validate.TextValidator;

public class UpdateChecker {
    private static volatile UpdateChecker instance = null;

    private UpdateChecker() {}

    public static UpdateChecker getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    public void update(DataCallback<UpdateEntity> callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("versionCode", AppInfoUtil.getVersionCode() + "");
        hashMap.put("channel", "android");
        NetWork.get(ApiPaths.updateOther())
                .params(hashMap)
                .converter((JsonConvert) new JsonConvert<DefaultResponse<UpdateEntity>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<UpdateEntity>>() {
                    @Override
                    public void onSuccess(DefaultResponse<UpdateEntity> response) {
                        // When the response has no data the callback is never called, and failures
                        // only reach the base onFail.
                        UpdateEntity model = response.getData();
                        if (model == null) {
                            return;
                        }
                        // includeChannel becomes true when the release targets every channel, or
                        // when any comma-separated entry, after lowercasing, equals this build's
                        // channel; "alpha,Beta" matches channel "beta". The callback still
                        // receives the model when nothing matches, with includeChannel left false.
                        if (model.isUploadAllChannel) {
                            model.includeChannel = true;
                        } else if (!TextValidator.isNullOrEmpty(model.updateChannelNew)) {
                            String[] channels = model.updateChannelNew.split(",");
                            // split never returns null, but a list made only of commas, such as
                            // ",", gives an empty array, and the callback is then skipped.
                            if (channels == null || channels.length == 0) {
                                return;
                            }
                            for (String channelStr : channels) {
                                if (!TextValidator.isNullOrEmpty(channelStr)) {
                                    if (channelStr.toLowerCase().equals(ChannelUtil.getChannel())) {
                                        model.includeChannel = true;
                                    }
                                }
                            }
                        }
                        callback.onDataComplete(model);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }
}
