// Stand-in for the Douyin open SDK's base request: its type and extras travel in a Bundle.
package model;

import android.os.Bundle;

public abstract class BaseRequest {
    public String callerLocalEntry;
    public Bundle extras;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    public void fromBundle(Bundle bundle) {
        extras = bundle.getBundle("_bytedance_params_extra");
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("_aweme_open_sdk_params_type", getType());
        bundle.putBundle("_bytedance_params_extra", extras);
    }
}
