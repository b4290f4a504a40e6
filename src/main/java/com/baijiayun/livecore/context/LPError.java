/*
 * Holds one failure or status report for the live-room SDK as a mutable value. It carries a
 * numeric code from the constant table, a message, and optionally a cause, a JSON payload and an
 * audition-end link. The static getNewError factories wrap the constructors. The Throwable variant
 * keeps an LPException's own code and maps any other throwable to CODE_ERROR_HTTP. Every field
 * also has a setter, so an error can be created first and filled in afterwards.
 */
package com.baijiayun.livecore.context;

import com.google.gson.JsonObject;

public class LPError {

    /**
     * Codes are negative and mostly consecutive, but -30 and -42 through -47 are not assigned
     * here. The table also holds non-error statuses such as CODE_RECONNECT_SUCCESS and the
     * CODE_WARNING_ values, so receiving an LPError does not by itself mean something failed;
     * check the code.
     */
    public static final int CODE_ERROR_NETWORK_FAILURE = -1;
    public static final int CODE_ERROR_NETWORK_MOBILE = -2;
    public static final int CODE_ERROR_NETWORK_WIFI = -3;
    public static final int CODE_ERROR_HTTP = -4;
    public static final int CODE_ERROR_JSON_PARSE_FAIL = -5;
    public static final int CODE_ERROR_INVALID_PARAMS = -6;
    public static final int CODE_ERROR_ROOMSERVER_FAILED = -7;
    public static final int CODE_ERROR_OPEN_AUDIO_RECORD_FAILED = -8;
    public static final int CODE_ERROR_OPEN_AUDIO_CAMERA_FAILED = -9;

    public static final int CODE_ERROR_MAX_STUDENT = -10;
    public static final int CODE_ERROR_ROOMSERVER_LOSE_CONNECTION = -11;
    public static final int CODE_ERROR_LOGIN_CONFLICT = -12;
    public static final int CODE_ERROR_PERMISSION_DENY = -13;
    public static final int CODE_RECONNECT_SUCCESS = -14;
    public static final int CODE_ERROR_STATUS_ERROR = -15;
    public static final int CODE_ERROR_MEDIA_SERVER_CONNECT_FAILED = -16;
    public static final int CODE_ERROR_MEDIA_PLAY_FAILED = -17;
    public static final int CODE_ERROR_CHATSERVER_LOSE_CONNECTION = -18;
    public static final int CODE_ERROR_MESSAGE_SEND_FORBID = -19;

    public static final int CODE_ERROR_VIDEO_PLAY_EXCEED = -20;
    public static final int CODE_ERROR_LOGIN_KICK_OUT = -21;
    public static final int CODE_ERROR_FORBID_RAISE_HAND = -22;
    public static final int CODE_ERROR_NEW_SMALL_COURSE = -23;
    public static final int CODE_ERROR_ENTER_ROOM_FORBIDDEN = -24;

    public static final int CODE_ERROR_INVALID_SIGNAL_KEY = -25;
    public static final int CODE_ERROR_INVALID_SIGNAL_VALUE = -26;
    public static final int CODE_ERROR_SIGNAL_FREQUENCY_TOO_HIGH = -27;
    public static final int CODE_ERROR_INVALID_USER_ROLE = -28;
    public static final int CODE_ERROR_INVALID_ARGUMENT = -29;
    public static final int CODE_ERROR_FORBID_AUDIO_DISABLE = -31;
    public static final int CODE_ERROR_MIC_OPEN_FORBID = -32;
    public static final int CODE_WARNING_PLAYER_LAG = -33;
    public static final int CODE_WARNING_PLAYER_MEDIA_SUBSCRIBE_TIME_OUT = -34;
    public static final int CODE_ERROR_WEBRTC_SERVER_DISCONNECTED = -35;
    public static final int CODE_ERROR_QUESTION_SEND_FORBID = -36;
    public static final int CODE_ERROR_OUTOF_VIDEO_RESOLUTION_LOW = -37;
    public static final int CODE_ERROR_OUTOF_VIDEO_RESOLUTION_HIGH = -38;
    public static final int CODE_ERROR_LOGIN_UNIQUE_CONFLICT = -39;
    public static final int CODE_ERROR_LOGIN_AUDITION = -40;
    public static final int CODE_ERROR_DEVICE_NOT_SUPPORTED = -41;

    public static final int CODE_ERROR_HOST_UNKNOW = -48;
    public static final int CODE_ERROR_MASTERSERVER_LOSE_CONNECTION = -49;
    public static final int CODE_ERROR_NO_CAMERA_PERMISSION = -50;
    public static final int CODE_ERROR_EXCEED_MAX_STREAM_NUMBER = -51;
    public static final int CODE_ERROR_CLASS_EXPIRED = -52;
    public static final int CODE_ERROR_CLASS_NOT_STARTED = -53;
    public static final int CODE_ERROR_STUDENT_BACKSTAGE = -54;
    public static final int CODE_ERROR_STUDENT_UNAVAILABLE = -55;
    public static final int CODE_ERROR_STUDENT_OCCUPIED = -56;
    public static final int CODE_ERROR_SCREEN_SHARE = -57;
    public static final int CODE_ERROR_CAMERA_SHARE = -58;
    public static final int CODE_ERROR_LOGOUT_CLASS_ROOM_CLOSE = -59;
    public static final int CODE_ERROR_LOGOUT_PRESENTER_LEAVE = -60;
    public static final int CODE_ERROR_RED_PACKET_LOW_SENSITIVITY = -61;
    public static final int CODE_ERROR_LOGIN_KICK_OUT_WITHOUT_BLOCK = -62;
    public static final int CODE_ERROR_FILE_LOAD_NO_MORE = -63;
    public static final int CODE_ERROR_CLOUD_FILE_DELETE_ERROR = -64;
    public static final int CODE_ERROR_WEBRTC_TYPE_NOT_SUPPORT = -65;
    public static final int CODE_ERROR_CLASS_END_KICK_OUT_TIPS = -66;
    // api 踢人
    public static final int CODE_ERROR_KICK_OUT_WITH_API = -67;

    public static final int CODE_ERROR_RESOLUTION_CHANGE_WITH_SCREEN_SHARING = -68;
    public static final int CODE_ERROR_KCP_SWITCH_TO_WS = -69;


    /**
     * Set to an empty string by the code-only constructor. It can be null when null is passed in,
     * or when it comes from a throwable whose getMessage returns null.
     */
    private String message;
    private int code;
    /**
     * Stays null until setParams is called, because no constructor assigns it.
     */
    private JsonObject params;
    private Throwable exception;
    //旁听结束的跳转链接
    private String auditionEndLink;

    public LPError(int code) {
        this.code = code;
        // Gives code-only errors an empty message instead of null, so getMessage is non-null on
        // this path.
        message = "";
    }

    public LPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public LPError(int code, Throwable e) {
        this.code = code;
        this.exception = e;
        // The message is copied from the throwable once, here; a later setException or setMessage
        // does not keep the two in step. A null e throws NullPointerException on this line.
        this.message = e.getMessage();
    }

    public LPError(int code, String message, String auditionEndLink) {
        this.code = code;
        this.message = message;
        this.auditionEndLink = auditionEndLink;
    }

    /**
     * Widens the int field to long on the way out, while setCode and every constructor still take
     * an int.
     */
    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public void setAuditionEndLink(String auditionEndLink) {
        this.auditionEndLink = auditionEndLink;
    }

    public String getAuditionEndLink() {
        return auditionEndLink;
    }

    public static LPError getNewError(int code) {
        return new LPError(code);
    }

    public static LPError getNewError(int code, String msg) {
        return new LPError(code, msg);
    }

    public static LPError getNewError(int code, String msg, String auditionEndLink) {
        return new LPError(code, msg, auditionEndLink);
    }

    /**
     * Example: an LPException whose error code is -12 gives code -12, that exception's message,
     * and the exception kept as cause. An IOException with message "timeout" gives code -4
     * (CODE_ERROR_HTTP) and message "timeout". A null t fails the instanceof test and then throws
     * NullPointerException inside the throwable constructor.
     */
    public static LPError getNewError(Throwable t) {
        if (t instanceof LPException) {
            LPError error = new LPError(((LPException) t).getErrorCode(), t.getMessage());
            error.setException(t);
            return error;
        }
        return new LPError(CODE_ERROR_HTTP, t);
    }

    public static LPError getNewError(int code, Throwable t) {
        return new LPError(code, t);
    }
}
