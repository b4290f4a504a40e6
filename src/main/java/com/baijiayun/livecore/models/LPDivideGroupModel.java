/*
 * Carries the group split of the room as a status number and a count of groups.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Groups made or dissolved by the teacher (broadcast divide_group).
 */
public class LPDivideGroupModel {
    public int status;
    @SerializedName("group_count")
    public int groupCount;
}
