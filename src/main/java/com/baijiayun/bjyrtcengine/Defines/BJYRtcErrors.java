/*
 * Immutable pairs of code and text, plus shared constants for common failures. BJYRtcAdapter wraps
 * each LivePlayer error in a new instance.
 */
package com.baijiayun.bjyrtcengine.Defines;

/**
 * An error reported to the observer: a code and its description. Engine errors keep the code
 * and message the engine gave.
 */
public class BJYRtcErrors {
    /**
     * equals is not overridden, so an error matches these constants only by reference; compare
     * getErrCode instead.
     */
    public static final BJYRtcErrors INVALID_PARAMS = new BJYRtcErrors(10005, "invalid params");
    public static final BJYRtcErrors ENGINE_NOT_INITIALIZED = new BJYRtcErrors(11001, "engine not initialized");
    public static final BJYRtcErrors NOT_CAMERA_PERMISSION = new BJYRtcErrors(11003, "no camera permission");

    private final int errCode;
    private final String errDescription;

    public BJYRtcErrors(int errCode, String errDescription) {
        this.errCode = errCode;
        this.errDescription = errDescription;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }

    @Override
    public String toString() {
        return "BJYRtcErrors[" + errCode + ", " + errDescription + "]";
    }
}
