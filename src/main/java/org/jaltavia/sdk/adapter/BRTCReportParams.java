/*
 * Carries one error's context and code in public fields that the caller fills one by one.
 */
package org.jaltavia.sdk.adapter;

/**
 * One error report: where it happened (app, room, user, core type, signature) and the error.
 */
public class BRTCReportParams {
    public String appId;
    public String roomId;
    public String userId;
    public int rtcType;
    public String sig;
    public int errCode;
    public String errMsg;
}
