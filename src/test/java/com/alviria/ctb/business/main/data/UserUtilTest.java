/*
 * Checks, under Robolectric, how UserUtil judges a stored reward-role user from the start and end
 * times saved with it. member builds and saves such a user, and each assert then asks UserUtil
 * about whichever user was saved last.
 */
package com.alviria.ctb.business.main.data;

import com.alviria.ctb.business.login.data.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 is int arithmetic, giving 86,400, and the 1000L turns
     * the product into a long of 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Times are stored as decimal strings of epoch milliseconds, made with String.valueOf.
     */
    private static void member(long start, long end) {
        UserEntity user = new UserEntity();
        user.setRole("role_reward");
        user.setRoleStartTime(String.valueOf(start));
        user.setRoleEndTime(String.valueOf(end));
        UserUtil.saveUser(user);
    }

    @Test
    public void vipLastsUntilItsEndDate() {
        long now = System.currentTimeMillis();
        member(now - DAY, now + DAY);
        assertTrue(UserUtil.isRewardRole());
        member(now - 2 * DAY, now - DAY);
        assertFalse(UserUtil.isRewardRole());
    }

    @Test
    public void aSpanOf36828DaysIsPermanent() {
        long now = System.currentTimeMillis();
        // 36828 is an int, but multiplying it by the long DAY keeps the product in long: 36828 ×
        // 86,400,000 = 3,181,939,200,000 ms.
        member(now, now + 36828 * DAY);
        assertTrue(UserUtil.isRewardRoleInPeriod());
        // One millisecond short of the span must not count, so a span of exactly 36828 days is
        // where permanent begins.
        member(now, now + 36828 * DAY - 1);
        assertFalse(UserUtil.isRewardRoleInPeriod());
    }
}
