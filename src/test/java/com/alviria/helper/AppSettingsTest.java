/*
 * Checks two settings readers over the shared preference store. One says whether a named activity
 * is active, read from a stored activity-manager object. The other returns the custom area unit,
 * read from a stored string with a fallback of 1.
 */
package com.alviria.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alviria.helper.preference.PreferenceStore;
import com.alviria.helper.ui.ActivityManagerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void activitySwitchIsReadBackFromStoredObject() {
        ActivityManagerEntity.DataEntity active = new ActivityManagerEntity.DataEntity();
        active.activityName = "分享领会员";
        active.activityState = "active";
        ActivityManagerEntity.DataEntity ended = new ActivityManagerEntity.DataEntity();
        ended.activityName = "充值奖励";
        ended.activityState = "ended";
        ActivityManagerEntity entity = new ActivityManagerEntity();
        entity.data = Arrays.asList(active, ended);
        // The object is stored under the key the settings class reads, so the lookups below see
        // exactly these two entries.
        PreferenceStore.getDefault().putObject(PreferenceKeys.OPEN_ACTIVITY_MANAGER_KEY, entity);

        assertTrue(AppSettings.isActivityActive("分享领会员"));
        assertFalse(AppSettings.isActivityActive("充值奖励"));
        // An ended activity and a name missing from the list both read as inactive.
        assertFalse(AppSettings.isActivityActive("其他"));
    }

    @Test
    public void customAreaUnitFallsBackToOneWhenUnsetOrNotPositive() {
        // With nothing stored the unit is 1. A stored negative value also gives 1, while a
        // positive one is parsed and returned.
        assertEquals(1f, AppSettings.getCustomAreaUnit(), 0f);
        PreferenceStore.getDefault().putString(PreferenceKeys.CUSTOM_AREA_UNIT_KEY, "-3");
        assertEquals(1f, AppSettings.getCustomAreaUnit(), 0f);
        PreferenceStore.getDefault().putString(PreferenceKeys.CUSTOM_AREA_UNIT_KEY, "666.67");
        // 666.67 is compared within 0.001 because it comes back as a float.
        assertEquals(666.67f, AppSettings.getCustomAreaUnit(), 0.001f);
    }
}
