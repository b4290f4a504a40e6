/*
 * Holds the teacher-only video switch, whether it covers audio, and whether it came from cache.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Whether students see only the teacher's video.
 */
public class LPDisableOtherStuVideoModel {
    public boolean disable;
    @SerializedName("include_audio")
    public boolean includeAudio;
    /** Whether the value came from the room's cache rather than a live change. */
    public boolean isCache;

    public LPDisableOtherStuVideoModel() {
    }

    /**
     * Leaves includeAudio false; only the cache flag and the switch are set.
     */
    public LPDisableOtherStuVideoModel(boolean isCache, boolean disable) {
        this.isCache = isCache;
        this.disable = disable;
    }

    public boolean isDisable() {
        return disable;
    }
}
