package com.alviria.ctb.business.mine.data.entiy;

import com.alviria.helper.preference.PreferenceStore;

/**
 * Which ads may show (config/getAdAll), kept in the preferences under "sp_ad_config" when the main
 * page loads its config. Without a stored config no ad shows.
 */
public class AdConfigEntity {
    public boolean showSplash;
    public boolean showInterstitials;

    public static boolean canShowSplash() {
        AdConfigEntity config = PreferenceStore.getDefault().getObject("sp_ad_config", AdConfigEntity.class);
        return config != null && config.showSplash;
    }

    public static boolean canShowInterstitials() {
        AdConfigEntity config = PreferenceStore.getDefault().getObject("sp_ad_config", AdConfigEntity.class);
        return config != null && config.showInterstitials;
    }
}
