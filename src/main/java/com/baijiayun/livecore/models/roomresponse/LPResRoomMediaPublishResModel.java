/*
 * Gson model of a publish answer: session, IP, port and tag.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomMediaPublishResModel extends LPResRoomModel {
    public String session;
    public String ip;
    public int port;
    public String tag;
}
