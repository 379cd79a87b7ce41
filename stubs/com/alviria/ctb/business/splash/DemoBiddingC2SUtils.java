// Stand-in for the GDT ad demo's client-side bidding report (DemoBiddingC2SUtils, used unqualified by the splash page): no bidding runs here, so nothing is reported.
package com.alviria.ctb.business.splash;

import com.qq.e.ads.splash.SplashAD;

public class DemoBiddingC2SUtils {

    public static void reportBiddingWinLoss(SplashAD ad) {
    }
}
