// Stand-in for the GroMore full-screen ad manager (com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager).
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationFullScreenManager {

    void destroy();
}
