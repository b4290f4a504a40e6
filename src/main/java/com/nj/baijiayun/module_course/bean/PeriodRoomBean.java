/*
 * A read-only payload of the room request, filled from the reply's JSON by field name.
 */
package com.nj.baijiayun.module_course.bean;

/**
 * How a period or a public course opens: its live room's enter URL while the class can be
 * entered, and its recording (room, session, token) once there is one.
 */
public class PeriodRoomBean {
    private int type;//RoomApiWrapperBean.TYPE_BIG or TYPE_SMALL
    private int courseType;
    private String title;
    private String url;
    /**
     * The ids are long, so large room and session numbers fit without overflow.
     */
    private long roomId;
    private long sessionId;
    /**
     * Used together with roomId and sessionId for the recording, so all three belong together.
     */
    private String token;

    public int getType() {
        return type;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
