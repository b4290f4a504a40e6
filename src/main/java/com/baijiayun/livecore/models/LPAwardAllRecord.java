/*
 * Gson model whose record_award object becomes a map from user number to award counts.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The awards of all users, by user number.
 */
public class LPAwardAllRecord {
    @SerializedName("record_award")
    public HashMap<String, LPAwardUserInfo> recordAward;
}
