/*
 * Holds the event-name strings passed to AdEvent constructors, as AdErrorEvent does with AD_ERROR;
 * each value is a camel-case callback name such as onAdLoaded.
 */
package app.ads.event;

public class AdEvents {
    public static final String AD_ERROR = "onAdError";
    public static final String AD_LOADED = "onAdLoaded";
    public static final String AD_PRESENT = "onAdPresent";
    public static final String AD_EXPOSURE = "onAdExposure";
    public static final String AD_CLOSED = "onAdClosed";
    public static final String AD_CLICKED = "onAdClicked";
    public static final String AD_SKIP = "onAdSkip";
    public static final String AD_COMPLETE = "onAdComplete";
    public static final String AD_REWARD = "onAdReward";
}
