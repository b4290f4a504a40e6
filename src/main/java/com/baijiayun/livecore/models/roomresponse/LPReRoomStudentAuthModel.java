/*
 * Gson model that holds the entries of students_paint_auth as a set, so each entry is kept once,
 * beside the common room fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * The students who may draw on the whiteboard.
 */
public class LPReRoomStudentAuthModel extends LPResRoomModel {
    @SerializedName("students_paint_auth")
    public Set<String> studentsPaintAuth;
}
