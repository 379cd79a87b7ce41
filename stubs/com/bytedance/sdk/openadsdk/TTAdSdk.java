// Stand-in for the Pangle/GroMore ad SDK entry point (com.bytedance.sdk.openadsdk): every load reports "no ad".
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    /** Pangle's no-fill error code. */
    static final int NO_AD = 20001;
    static final String NO_AD_MESSAGE = "no ad";

    private static final TTAdManager AD_MANAGER = context -> new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
            // The slot and timeout are ignored, and no request is made; the SDK would request an
            // ad for the slot.
            post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD, NO_AD_MESSAGE)));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
        }
    };

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
