/*
 * Routes an incoming Bundle by numeric type: 3 builds a ShareRequest and 4 an AuthResponse,
 * matching the getType values of those classes. It returns true only when the built object passes
 * checkArgs and has been handed to the callback; null input, any other type, or a failed check
 * yields false.
 */
package aweme.share;

import android.os.Bundle;

import handler.ApiEventHandler;
import handler.DataHandler;
import model.BaseRequest;
import model.BaseResponse;

public class AwemeResponseDispatcher implements DataHandler {
    public AwemeResponseDispatcher() {
    }

    @Override
    public boolean handle(int type, Bundle bundle, ApiEventHandler callback) {
        if (bundle != null && callback != null) {
            BaseRequest goReq;
            BaseResponse goResp;

            if (type == 3) {
                goReq = new AwemeShare.ShareRequest(bundle);
                if (goReq.checkArgs()) {
                    callback.onRequest(goReq);
                    return true;
                }
            } else if (type == 4) {
                goResp = new AwemeShare.AuthResponse(bundle);
                if (goResp.checkArgs()) {
                    callback.onResponse(goResp);
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
