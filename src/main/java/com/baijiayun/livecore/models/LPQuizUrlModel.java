/*
 * Reads the url key into downloadUrl.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPQuizUrlModel {
    @SerializedName("url")
    public String downloadUrl;
}
