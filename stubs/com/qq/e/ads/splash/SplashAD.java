// Stand-in for the GDT/YLH splash ad (com.qq.e.ads.splash.SplashAD): a fetch reports "no ad".
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;
    private int bidECPM;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchFullScreenAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(AdError.NO_AD, "no ad")));
    }

    /**
     * Shows nothing in this stub, unlike the SDK, which puts the fetched ad in the container.
     */
    public void showFullScreenAd(ViewGroup container) {
    }

    public void setBidECPM(int price) {
        bidECPM = price;
    }
}
