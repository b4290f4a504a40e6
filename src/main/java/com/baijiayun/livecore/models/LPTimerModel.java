/*
 * Takes its data fields from LPDataUserModel and adds value, which holds the start time and
 * duration.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A countdown started by the teacher (broadcast tool_timer_start).
 */
public class LPTimerModel extends LPDataUserModel {
    public LPTimerValueModel value;

    public static class LPTimerValueModel {
        @SerializedName("start_time")
        public long startTime;
        public long duration;
    }
}
