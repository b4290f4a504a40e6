/*
 * Gson model of the check result: allowed, plus a reason string.
 */
package com.baijiayun.livecore.models;

/**
 * Whether the room may record in the cloud.
 */
public class LPCheckRecordStatusModel {
    public boolean allowed;
    public String reason;
}
