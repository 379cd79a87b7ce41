/*
 * Checks that time ranges include both ends: now-to-now and 00:00–23:59 hold, while 24:00–24:00
 * does not.
 */
package com.alviria.helper;

import org.junit.Test;

import static org.junit.Assert.*;

public class DateUtilTest {

    @Test
    public void serviceHoursIncludeTheirEndsAndNothingOutside() {
        String now = DateUtil.formatNow("HH:mm");
        assertTrue(DateUtil.isTimeInRange(now, now));
        assertTrue(DateUtil.isTimeInRange("00:00", "23:59"));
        assertFalse(DateUtil.isTimeInRange("24:00", "24:00"));
    }
}
