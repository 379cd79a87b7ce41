// Stand-in for the Douyin open SDK's data handler: turns an incoming bundle of a given type into
// a request or response and hands it to the event handler.
package handler;

import android.os.Bundle;

public interface DataHandler {
    boolean handle(int type, Bundle bundle, ApiEventHandler callback);
}
