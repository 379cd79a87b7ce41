// Stand-in for the Douyin open SDK's event handler, which receives requests and responses.
package handler;

import model.BaseRequest;
import model.BaseResponse;

public interface ApiEventHandler {
    void onRequest(BaseRequest request);

    void onResponse(BaseResponse response);
}
