// Stand-in for the GDT ad demo's settings helper (DemoUtil, used unqualified by the splash page): no bid price is set.
package com.alviria.ctb.business.splash;

public class DemoUtil {

    public static boolean isNeedSetBidECPM() {
        return false;
    }
}
