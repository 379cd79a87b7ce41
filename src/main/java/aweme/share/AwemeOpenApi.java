/*
 * Contract for an open-platform client: identity getters, sending a share request with extras, and
 * handling an incoming Intent.
 */
package aweme.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface AwemeOpenApi {
    String getAppId();
    String getClientKey();
    String getPackageName();
    void sendRequest(Context context, AwemeShare.ShareRequest request, Bundle extras);
    void handleIntent(Context context, Intent intent);
}
