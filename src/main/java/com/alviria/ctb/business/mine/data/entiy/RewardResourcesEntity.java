package com.alviria.ctb.business.mine.data.entiy;

/**
 * A reward banner from config/getRewardResourcesAll_V1: what it advertises, where it shows and
 * its image.
 */
public class RewardResourcesEntity {
    public String type;
    public String activityType;
    public String showPosition;
    public String url;
}
