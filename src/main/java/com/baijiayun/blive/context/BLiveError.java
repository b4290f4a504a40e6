/*
 * Pairs an error code with a message and builds the message itself for a small set of known
 * negative codes.
 */
package com.baijiayun.blive.context;

/**
 * A BLive error: its code and message.
 */
public class BLiveError {
    private final int code;
    private final String message;

    public BLiveError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * An error with the message BLive has for the code.
     */
    public static BLiveError getNewError(int code) {
        String message;
        // Five known codes get fixed messages; any other code, for example -5, gets "error -5", so
        // this factory never returns a null message.
        switch (code) {
            case -12:
                message = "login conflict";
                break;
            case -20:
                message = "room access failed";
                break;
            case -21:
                message = "room server login failed";
                break;
            case -72:
                message = "only an anchor can do this";
                break;
            case -73:
                message = "stream playback failed";
                break;
            default:
                message = "error " + code;
                break;
        }
        return new BLiveError(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints, for example, BLiveError[-20, room access failed].
        return "BLiveError[" + code + ", " + message + "]";
    }
}
