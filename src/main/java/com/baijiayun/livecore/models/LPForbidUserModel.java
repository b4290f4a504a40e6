/*
 * Pairs a user's id, number and name with a duration, all filled from JSON by Gson.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPForbidUserModel {
    @SerializedName("user_id")
    public String userId;
    public String number;
    public String name;
    public long duration;
}
