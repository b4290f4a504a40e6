/*
 * Carries the id of the user who became presenter, as a room message built on LPResRoomModel.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPPresenterChangeModel extends LPResRoomModel {
    @SerializedName("presenter_id")
    public String presenterId;
}
