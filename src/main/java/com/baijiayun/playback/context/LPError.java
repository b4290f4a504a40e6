/*
 * Pairs a numeric code with the message so callers can branch on getCode, for example -4 from
 * CODE_ERROR_NETWORK, rather than on the text.
 */
package com.baijiayun.playback.context;

/**
 * An error of the playback SDK: a code (negative for the SDK's own, the HTTP status or the
 * server's business code otherwise) and a message. It travels as the error of the SDK's streams.
 */
public class LPError extends Exception {
    public static final int CODE_ERROR_UNKNOWN = -1;
    public static final int CODE_ERROR_NETWORK = -4;

    private final int code;

    public LPError(int code, String message) {
        super(message);
        this.code = code;
    }

    public LPError(int code, Throwable cause) {
        // The message is copied from the cause; a null cause gives a null message and no cause.
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
