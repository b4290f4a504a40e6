/*
 * Catalogues RTC and SDK error codes as enum constants. Each constant holds a numeric code, a
 * short symbolic name and a readable message. Only E50001 also carries a remote code, 10002, for
 * mapping a code reported by the SFU back to a local constant. Callers resolve constants with
 * getErrorByNum or getErrorByRemoteNum, which scan values() in declaration order and return null
 * when nothing matches. handleType is mutable state held on the shared enum singletons, so a value
 * set there is visible to every holder of that constant.
 */
package com.baijiayun.utils;

/**
 * Symbolic names are not unique: E500 and E40001 both use INTERNAL_ERROR, so name cannot serve as
 * a lookup key.
 */
public enum Errors {
    //client error
    E401(401, "NOT_AVAILABLE", "user not available"),
    E402(402, "NOT_EXIST", "not exist"),
    E403(403, "ALREADY_EXIST", "already exist"),
    E404(404, "NOT_READY", "not ready yet,try again"),
    E405(405, "INVALID_REQUEST", "it's a invalid request"),
    E406(406, "NOT_ALLOWED", "server refused or message type is illegal"),
    E407(407, "TOKEN_INVALID", "token invalid"),
    /*error*/
    E500(500, "INTERNAL_ERROR", "occurs a internal error"),
    E501(501, "ROOT_DOWN", "Root occurs a error"),
    E503(502, "ROUTER_DOWN", "router down"),
    /*sfu*/
    E10001(10001, "PUBLISH_FAILED_ERROR", "No available server in this area"),
    E10002(10002, "TOKEN_INVALID_ERROR", "No token or token invalid"),
    E10003(10003, "USER_EXISTED_ERROR", "User existed."),
    E10004(10004, "UNKNOWN_AREA_ERROR", "Unknown area"),
    E10005(10005, "INVALID_REQUEST_ERROR", "invalid request"),
    E10006(10006, "SERVER_NOT_EXISTED_ERROR", "Server no existed"),
    E10007(10007, "PUBLISHER_NOT_AVAILABLE", "publisher not available"),
    E10008(10008, "NOT_JOINED", "not joined"),

    /*client*/
    E11001(11001, "LIVEPLAYER_INIT_ERROR", "LivePlayer object uninitialized"),
    E11002(11002, "CAMERA_SWITCH_ERROR", "camera switch error"),
    E11003(11003, "CAMERA_ERROR", "camera error"),
    E11004(11004, "NO_CAMERA_DEVICE", "not found available camera"),
    E11006(11006, "REMOTE_VIDEO_FREEZE", "Remote video freeze for a long time"),
    E11007(11007, "LOCAL_VIDEO_FREEZE", "Local video had been freezed or black for a long time"),
    E11008(11008, "NO_LOCAL_STREAM", "Local stream not available"),
    E11009(11009, "NO_PERMISSION_TO_SHARESCREEN", "No permission to share screen"),
    E11010(11010, "CREATE_PCF_FAILED", "Failed to create PeerConnectionFactory"),
    E11011(11011, "INIT_LOCAL_STREAM_FAILED", "Failed to init local stream"),
    E11012(11012, "NO_CAMERA_PERMISSION", "no camera permission"),
    E11013(11013, "NO_MIC_PERMISSION", "no mic permission"),

    /*local*/
    E20001(20001, "SERVER_CONNECT_ERROR", "connect server error, please check your network"),
    E20002(20002, "SESSION_ERROR", "something wrong with your session"),
    E20003(20003, "SENDER_ERROR", "something wrong when publishing, please try again"),
    E20004(20004, "PUBLISH_ERROR", "publish time out"),
    E20005(20005, "PUBLISHER_CREATE_PC_FAILED", "Failed to create Publisher peerconnection"),
    E20006(20006, "HARDWARE_NOT_SUPPORT", "Exceeded the maximum stream number of supported devices"),
    E20007(20007, "SUBSCRIBE_ERROR_WRONG_SDP", "Wrong sdp string when subscribing"),

    /*file*/
    E30002(30002, "LOG_FILE_ERROR", "something wrong with your log file,please check this file"),
    E30003(30003, "ZIP_FILE_ERROR", "your zip file do not exist, please make sure it exist ."),
    E30004(30004, "ZIP_ERROR", "unable to zip your file"),
    /*messageSender*/
    E40001(40001, "INTERNAL_ERROR", "something wrong with your network , please try late"),
    E40002(40002, "FILE_ERROR", "something wrong with your file,please check this file"),
    E40003(40003, "FILE_SIZE_ERROR", "your file's size is bigger than the limit(10mb)"),
    E40004(40004, "SEND_FILE_ERROR", "this sender is sending file,please wait for the completion of the send"),
    //json
    E50000(50000, "JSON_PARSE_ERROR", "json error"),

    /*SFU peerconnection*/
    E50001(50001, "SFU_TOKEN_ERROR", "no token or token invalid", 10002),
    E50002(50002, "SFU_CONNECTION_ERROR", "sfu connection error"),
    E50003(50003, "ICE_CONNECTION_FAILED", "ICE connection failed."),
    E50004(50004, "PEERCONNECTION_FAILED", "Peer connection state change to failed"),
    E50005(50005, "REPEATED_SUBSCRIBE", "Not allowed to subscribe repeatedly"),
    E50006(50006, "NOT_EXIST_PEER", "Not allowed to subscribe a non exist peer"),
    /*SFU internal error*/
    E50098(50098, "SFU_ERROR_UNKNOW_MESSAGE_TYPE", "unknow sfu message type"),
    E50099(50099, "SFU_ERROR_INTERNAL", "receive error signal message");

    /**
     * String constants kept on the enum; no constructor or method shown here reads them.
     */
    public static final String BJYRTCERRORS_RESUBSCRIBE = "resubscribe";
    public static final String BJYRTCERRORS_REPUBLISH = "republish";
    public static final String BJYRTCERRORS_REJOIN = "rejoin";

    public int num;
    public String name;
    public String message;
    /**
     * Starts as null, since no constructor sets it, and changes only through setHandleType.
     */
    public String handleType;
    /**
     * The -1 default marks a constant that has no remote code; only the four-argument constructor
     * overrides it.
     */
    public int remoteNum = -1;

    /**
     * Used by every constant except E50001, leaving remoteNum at -1.
     */
    Errors(int num, String name, String message) {
        this.num = num;
        this.name = name;
        this.message = message;
    }

    /**
     * Only E50001 uses this constructor, which links local code 50001 to remote code 10002.
     */
    Errors(int num, String name, String message, int remoteNum) {
        this.num = num;
        this.name = name;
        this.message = message;
        this.remoteNum = remoteNum;
    }

    /**
     * Linear scan in which the first constant whose num equals the argument wins. For example,
     * 10002 returns E10002, while a code held by no constant returns null.
     */
    public static Errors getErrorByNum(int num) {
        for (Errors errors : Errors.values()) {
            if (errors.getNum() == num) {
                return errors;
            }
        }
        return null;
    }

    /**
     * getErrorByRemoteNum(10002) returns E50001. Passing -1 returns E401, the first declared
     * constant, because every constant except E50001 keeps the -1 default.
     */
    public static Errors getErrorByRemoteNum(int remoteNum) {
        for (Errors errors : Errors.values()) {
            if (errors.getRemoteNum() == remoteNum) {
                return errors;
            }
        }
        return null;
    }

    public String getHandleType() {
        return this.handleType;
    }

    /**
     * Changes the shared enum constant itself, so the value persists for every later user of that
     * constant.
     */
    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public int getNum() {
        return this.num;
    }

    public int getRemoteNum() {
        return this.remoteNum;
    }
}
