/*
 * Gson model of play-mode changes. The JSON key list maps to playModeModels, and the getter
 * returns that list as stored, which is null when the key was absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPH5DocPlayModeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResH5PlayModeChangeModel extends LPResRoomModel {
    @SerializedName("list")
    public List<LPH5DocPlayModeModel> playModeModels;

    public List<LPH5DocPlayModeModel> getPlayModeModels() {
        return playModeModels;
    }
}
