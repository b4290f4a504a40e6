/*
 * Tells whether an H5 courseware is taught or practised, with Gson mapping play_mode onto
 * LPConstants.H5PlayMode.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * Whether an H5 courseware is taught or practised.
 */
public class LPH5DocPlayModeModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("play_mode")
    public LPConstants.H5PlayMode playMode;

    public String getDocId() {
        return docId;
    }

    public LPConstants.H5PlayMode getPlayMode() {
        return playMode;
    }
}
