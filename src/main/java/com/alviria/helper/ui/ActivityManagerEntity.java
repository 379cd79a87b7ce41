/*
 * Holds a list of activity entries, each pairing a name with a state string.
 */
package com.alviria.helper.ui;

import java.util.List;

/**
 * 运营活动开关：活动名称与状态（"active" 为开启）
 */
public class ActivityManagerEntity {

    public List<DataEntity> data;

    public static class DataEntity {
        public String activityName;
        public String activityState;
    }
}
