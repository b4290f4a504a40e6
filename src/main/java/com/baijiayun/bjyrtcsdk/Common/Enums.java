/*
 * A session type's integer form is its enum ordinal, which also indexes the token names. The enum
 * order, SESSION_TOKEN_NAMES and the numbers engines see must therefore change together. Going
 * back from an engine id, division by SESSION_BASE gives the session type and the remainder gives
 * the app id.
 */
package com.baijiayun.bjyrtcsdk.Common;

/**
 * Session types, camera facing and log report types, and the conversions between an app user id
 * with a session type and the numeric user id an engine sees. A user's camera stream (session
 * type 0) uses the app id itself; the other sessions of the same user add the session type times
 * SESSION_BASE, so "1234" sharing its screen (type 2) is "200001234" in the engine.
 */
public class Enums {
    /**
     * App ids must stay below this value for the reverse conversions to hold. An id of 150000000
     * with type 0 would read back as type 1 and id 50000000.
     */
    public static final int SESSION_BASE = 100000000;

    public enum BJYSessionType {
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_BACKUP,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_BACKUP,
        BJY_SESSION_FILE_MASTER,
        BJY_SESSION_FILE_BACKUP
    }

    public enum CameraFacing {
        FRONT,
        BACK
    }

    public enum LogReportType {
        PUBLISHER,
        SUBSCRIBER
    }

    /**
     * Indexed by session type ordinal, so it must list the names in the enum's order.
     */
    private static final String[] SESSION_TOKEN_NAMES = {
            "token", "backup_token", "screen_token", "backup_screen_token", "file_token", "backup_file_token"
    };

    /**
     * The name of a session's token: "token" for the camera, "screen_token" for the screen, and
     * so on; "" for a number outside the types.
     */
    public static String SessionIntegerTypeToString(int sessionType) {
        // For example, 2 gives screen_token, while 6 or -1 give an empty name.
        if (sessionType < 0 || sessionType >= SESSION_TOKEN_NAMES.length) {
            return "";
        }
        return SESSION_TOKEN_NAMES[sessionType];
    }

    public static int SessionTypeToInteger(BJYSessionType sessionType) {
        return sessionType.ordinal();
    }

    /**
     * The engine id of an app user's session. Throws NumberFormatException for a non-numeric id.
     */
    public static String convertUid(String userId, int sessionType) {
        if (sessionType == 0) {
            return userId;
        }
        // Type 5 with id 1234 gives 500001234. The sum is int arithmetic, so with type 5 an id
        // above 1647483647 would pass Integer.MAX_VALUE.
        return String.valueOf(sessionType * SESSION_BASE + Integer.parseInt(userId));
    }

    public static int userIdToUid(String engineUserId) {
        return Integer.parseInt(engineUserId);
    }

    public static int getSessionTypeFromUserId(int engineUid) {
        // 200001234 gives 2; any id under SESSION_BASE gives 0, the camera type.
        return engineUid / SESSION_BASE;
    }

    public static String convertBRTCUidToBJYUid(int engineUid) {
        return String.valueOf(engineUid % SESSION_BASE);
    }

    public static String convertTencentUidToBJYUid(int engineUid) {
        return String.valueOf(engineUid % SESSION_BASE);
    }
}
