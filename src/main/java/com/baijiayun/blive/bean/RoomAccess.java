/*
 * AccessTask also treats code 0 with a null or empty room server list as a failure, under its own
 * access error code. reportUrl is passed to ReportManager.initReport.
 */
package com.baijiayun.blive.bean;

import java.util.List;

/**
 * The access service's answer for a room: code 0 and the room server addresses (first the one to
 * use, then backups) and the report address; a non-zero code is the BLive error.
 */
public class RoomAccess {
    private int code;
    private String msg;
    private List<Agent> roomServer;
    private String reportUrl;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Agent> getRoomServer() {
        return roomServer;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
