/*
 * Gson model of the common room fields plus a single numeric code, 0 when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomCodeOnlyModel extends LPResRoomModel {
    public int code;
}
