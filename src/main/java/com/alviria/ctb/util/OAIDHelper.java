/*
 * Wraps the MSA device identifier SDK. getDeviceIds starts the SDK with this object as its
 * listener. When the SDK calls onSupport, the three status flags are recorded and the OAID goes to
 * the callback. The flag getters return false until onSupport has run. requestOAIDPermission only
 * forwards to the SDK.
 */
package com.alviria.ctb.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Reads the device's OAID through the MSA SDK and hands it to the callback; keeps what the SDK
 * said about support, limiting and the permission request.
 */
public class OAIDHelper implements IIdentifierListener {

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    private final OaidCallback callback;
    private boolean isSupported;
    private boolean isLimited;
    private boolean isSupportRequestOAIDPermission;

    public OAIDHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        // Whether OAID, VAID and AAID are wanted is passed straight through; the results come back
        // in onSupport.
        MdidSdkHelper.InitSdk(context, false, isGetOAID, isGetVAID, isGetAAID, this);
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        isSupported = supplier.isSupported();
        isLimited = supplier.isLimited();
        isSupportRequestOAIDPermission = supplier.isSupportRequestOAIDPermission();
        // The flags are saved before the callback runs, so a callback that reads the getters sees
        // this report's values.
        callback.onOaidReceived(supplier.getOAID());
    }

    public void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        MdidSdkHelper.requestOAIDPermission(context, listener);
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    public boolean getIsLimited() {
        return isLimited;
    }

    public boolean getIsSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }
}
