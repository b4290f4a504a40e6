/*
 * Gson model carrying the race's id and duration, read from keys of the same names.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;

/**
 * A race to answer started by the teacher.
 */
public class LPAnswerRacerStartModel extends LPResRoomModel {
    public String id;
    public long duration;
}
