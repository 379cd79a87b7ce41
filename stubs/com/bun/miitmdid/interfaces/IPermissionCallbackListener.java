// Stand-in for the MSA OAID SDK's permission request listener (com.bun.miitmdid.interfaces.IPermissionCallbackListener).
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] permissions);

    void onDenied(List<String> permissions);

    void onAskAgain(List<String> permissions);
}
