/*
 * An unchecked exception that pairs the server's error number with its message; getMessage()
 * returns the message and getErrorCode() the number.
 */
package com.baijiayun.livecore.context;

/**
 * An error answer of the room's HTTP API: the server's error number and message.
 */
public class LPException extends RuntimeException {
    private final int errorCode;

    public LPException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
