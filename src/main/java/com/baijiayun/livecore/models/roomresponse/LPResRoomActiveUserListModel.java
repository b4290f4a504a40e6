/*
 * Gson reads user_list straight into the field of the same name. presenter_id needs its annotation
 * to reach presenterId.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of user_active_req: the users on stage and the presenter.
 */
public class LPResRoomActiveUserListModel extends LPResRoomModel {
    @SerializedName("presenter_id")
    public String presenterId;
    public List<LPResRoomActiveUserModel> user_list;
}
