/*
 * Holds two lists of user numbers, one for each mirror axis, read from a room message; a list
 * missing from the message stays null.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The numbers of the users whose video is mirrored.
 */
public class LPMirrorModeListModel extends LPResRoomModel {
    @SerializedName("horizon_user_list")
    public List<String> horizonUserList;
    @SerializedName("vertical_user_list")
    public List<String> verticalUserList;
}
