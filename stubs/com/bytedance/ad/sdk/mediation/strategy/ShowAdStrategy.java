// Stand-in for the ad show strategy of the GroMore mediation helper (com.bytedance.ad.sdk.mediation.strategy): one default strategy.
package com.bytedance.ad.sdk.mediation.strategy;

public class ShowAdStrategy {

    private static final ShowAdStrategy INSTANCE = new ShowAdStrategy();

    private final StrategyEntity strategy = new StrategyEntity("default", 60);

    public static ShowAdStrategy getInstance() {
        return INSTANCE;
    }

    public StrategyEntity getStrategy() {
        return strategy;
    }

    /** Seconds between two interstitials. */
    public static int getInterval() {
        return INSTANCE.strategy.interval;
    }

    /** Whether the interstitial tries the Pangle full-screen video before the GDT interstitial. */
    public static boolean isFullScreenFirst() {
        return true;
    }

    /** Whether the splash comes from Pangle (otherwise from GDT). */
    public static boolean isCsjSplash() {
        return true;
    }

    public static class StrategyEntity {
        public String name;
        public int interval;

        public StrategyEntity(String name, int interval) {
            this.name = name;
            this.interval = interval;
        }

        @Override
        public String toString() {
            return "StrategyEntity{name='" + name + "', interval=" + interval + "}";
        }
    }
}
