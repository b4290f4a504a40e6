/*
 * Gson model of one user's awards, read from count, name and type_count.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The awards of one user: the total and the count of each award key.
 */
public class LPAwardUserInfo {
    public int count;
    public String name;
    @SerializedName("type_count")
    public Map<String, Integer> typeCount;

    public LPAwardUserInfo() {
    }

    /**
     * Leaves name null; count is the total and typeCount the split by award key.
     */
    public LPAwardUserInfo(int count, Map<String, Integer> typeCount) {
        this.count = count;
        this.typeCount = typeCount;
    }
}
