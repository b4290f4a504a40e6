package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Whether students see only the teacher's video.
 */
public class LPDisableOtherStuVideoModel {
    public boolean disable;
    @SerializedName("include_audio")
    public boolean includeAudio;

    public LPDisableOtherStuVideoModel() {
    }

    public LPDisableOtherStuVideoModel(boolean disable, boolean includeAudio) {
        this.disable = disable;
        this.includeAudio = includeAudio;
    }

    public boolean isDisable() {
        return disable;
    }
}
