/*
 * Read-only: nothing here sets code or callId.
 */
package com.baijiayun.blive.bean;

/**
 * The login answer: 0 for success, and the call id reports carry from then on.
 */
public class LoginRes {
    private int code;
    private String callId;

    public int getCode() {
        return code;
    }

    public String getCallId() {
        return callId;
    }
}
