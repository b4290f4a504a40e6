/*
 * Holds a playback status number and a 0/1 long-term flag.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the playback of the class is ready.
 */
public class LPPlaybackProcessStatusModel {
    public int status;
    @SerializedName("is_long_term")
    public int isLongTerm;

    public boolean isLongTermClass() {
        // Any value other than 1, including a missing field that leaves 0, reads as false.
        return isLongTerm == 1;
    }
}
