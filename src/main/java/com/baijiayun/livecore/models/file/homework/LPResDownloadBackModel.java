/*
 * Holds the download address that Gson reads from the url key.
 */
package com.baijiayun.livecore.models.file.homework;

import com.google.gson.annotations.SerializedName;

public class LPResDownloadBackModel {
    @SerializedName("url")
    public String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
