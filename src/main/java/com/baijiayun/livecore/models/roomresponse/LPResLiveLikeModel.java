/*
 * Gson model carrying only total_count. The getter returns it, and it is 0 when the key is
 * missing.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResLiveLikeModel extends LPResRoomModel {
    @SerializedName("total_count")
    public int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
