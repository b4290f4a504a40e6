/*
 * Gson model of an answer sheet's end, mixing the snake_case key is_revoke with the camelCase
 * timeEnd.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

public class LPAnswerEndModel extends LPResRoomModel {
    @SerializedName("is_revoke")
    public boolean isRevoke;
    public long delay;
    /**
     * When the sheet ended, in milliseconds.
     */
    public long timeEnd;
}
