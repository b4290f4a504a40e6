/*
 * Pairs the presenter's user id with a double loss rate, written under snake_case keys.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The presenter's uplink packet loss, sent to the room.
 */
public class LPPresenterLossRateModel {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("loss_rate")
    public double lossRate;
}
