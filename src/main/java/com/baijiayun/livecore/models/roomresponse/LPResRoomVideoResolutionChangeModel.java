/*
 * Gson model of a video resolution, with width and height as integers.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomVideoResolutionChangeModel extends LPResRoomModel {
    public int width;
    public int height;
}
