/*
 * Gson fills the fields from the broadcast; getUrl is the only logic, choosing one playable
 * address out of url_list.
 */
package com.baijiayun.livecore.models.broadcast;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The state of a cloud video that the teacher plays to the room (broadcast play_cloud_video).
 * getUrl() picks the first of the flv, mp4 and m3u8 addresses.
 */
public class LPPlayCloudVideoModel extends LPDataModel {
    public String fid;
    @SerializedName("from_id")
    public String fromId;
    public int status;
    @SerializedName("url_list")
    public HashMap<String, String> urlList;
    @SerializedName("current_time")
    public int currentTime;
    @SerializedName("playback_rate")
    public float playbackRate;
    /**
     * Transient, so it is never read from or written to JSON and is only set locally.
     */
    public transient boolean isFromBroadcastCache;

    /**
     * Returns an empty string when url_list is missing; TextUtils.isEmpty treats null and empty
     * alike, so a key that is absent or empty falls through to the next one.
     */
    public String getUrl() {
        if (urlList == null) {
            return "";
        }
        // Example: url_list {flv: "", mp4: "v.mp4"} skips the empty flv and returns v.mp4; if all
        // three are absent, the result is whatever m3u8 maps to, possibly null.
        String url = urlList.get("flv");
        if (TextUtils.isEmpty(url)) {
            url = urlList.get("mp4");
        }
        if (TextUtils.isEmpty(url)) {
            url = urlList.get("m3u8");
        }
        return url;
    }
}
