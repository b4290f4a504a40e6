/*
 * Names a tutor id, with from and to as plain strings.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPStudyRoomTutorModel {
    @SerializedName("tutor_id")
    public String tutorId;
    public String from;
    public String to;
}
