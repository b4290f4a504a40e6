/*
 * Model of a duration and a group number, both integers.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPRoomRollCallModel extends LPResRoomModel {
    public int duration;
    public int group;
}
