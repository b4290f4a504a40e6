/*
 * Gson model of a departing user's description. The nested class reads id into userId along with
 * number, name, type, end_type and group. These are plain values rather than an LPUserModel, so
 * type and endType stay integers.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * A user left the room (user_out); signal_send_by describes the leaving user.
 */
public class LPResRoomUserOutModel extends LPResRoomModel {
    @SerializedName("signal_send_by")
    public LPSignalSendByModel signalSendBy;

    public static class LPSignalSendByModel {
        @SerializedName("id")
        public String userId;
        public String number;
        public String name;
        public int type;
        @SerializedName("end_type")
        public int endType;
        public int group;
    }
}
