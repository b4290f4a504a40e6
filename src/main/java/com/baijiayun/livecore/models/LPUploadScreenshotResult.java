/*
 * Reads only the code and msg of an upload answer, with no data.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPUploadScreenshotResult {
    @SerializedName("code")
    public int errNo;
    @SerializedName("msg")
    public String message;
}
