/*
 * An unchecked exception, so AV calls can throw it without declaring it; the message is optional.
 */
package com.baijiayun.livecore.wrapper.exception;

/**
 * Thrown when the AV layer is used before it was initialised.
 */
public class NotInitializedException extends RuntimeException {

    public NotInitializedException() {
    }

    public NotInitializedException(String message) {
        super(message);
    }
}
