/*
 * Reads the start_time key into the field ts.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A time stamp in milliseconds.
 */
public class LPTSModel {
    @SerializedName("start_time")
    public long ts;
}
