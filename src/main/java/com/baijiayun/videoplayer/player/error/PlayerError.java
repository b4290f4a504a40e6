/*
 * Immutable error value made of a numeric code and a message. toString shows both, for example
 * PlayerError{5, timeout}.
 */
package com.baijiayun.videoplayer.player.error;

public class PlayerError {
    private final int code;
    private final String message;

    public PlayerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PlayerError{" + code + ", " + message + "}";
    }
}
