/*
 * Request for snippet data by id, with count, cursor and an actived_user array that Gson writes as
 * a JSON array.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPSnippetPullReqModel extends LPResRoomModel {
    public String id;
    public int count;
    public String cursor;
    @SerializedName("actived_user")
    public String[] activedUser;

    public LPSnippetPullReqModel() {
    }

    public LPSnippetPullReqModel(String id) {
        this.id = id;
    }
}
