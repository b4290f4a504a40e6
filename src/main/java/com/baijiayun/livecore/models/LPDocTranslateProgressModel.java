/*
 * Reports how far one file's conversion has gone, keyed by fid, along with the error_type and
 * err_msg the server sends.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * How far the conversion of an uploaded document has come (doc/getProgress).
 */
public class LPDocTranslateProgressModel {
    public String fid;
    public int progress;
    @SerializedName("error_type")
    public int errorType;
    @SerializedName("err_msg")
    public String errMsg;
}
