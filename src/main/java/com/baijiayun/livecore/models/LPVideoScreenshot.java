/*
 * Holds one screenshot of a user's video, saying whose stream it came from and the path it is
 * stored under; Gson reads user_id into userId.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPVideoScreenshot {
    @SerializedName("user_id")
    public String userId;
    public String path;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
