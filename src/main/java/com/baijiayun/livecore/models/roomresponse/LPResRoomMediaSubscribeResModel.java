/*
 * Gson model of a subscribe answer: session, IP and port.
 */
package com.baijiayun.livecore.models.roomresponse;

public class LPResRoomMediaSubscribeResModel extends LPResRoomModel {
    public String session;
    public String ip;
    public int port;
}
