/*
 * Gson bean for a cloud video play command: fid, fromId, status, a format-keyed address map,
 * current time and playback rate.
 */
package com.baijiayun.playback.bean.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class LPPlayCloudVideoModel extends LPDataModel {
    @SerializedName(value = "fid")
    public String fid;

    @SerializedName(value = "from_id")
    public String fromId;

    public int status;
    @SerializedName(value = "url_list")
    public HashMap<String, String> urlList;

    @SerializedName(value = "current_time")
    public int currentTime;

    @SerializedName(value = "playback_rate")
    public float playbackRate;

    /**
     * transient keeps this flag out of Gson in both directions, so it is only ever set in code.
     */
    public transient boolean isFromBroadcastCache;


    public String getUrl() { //依次取 flv、mp4、m3u8 中第一个非空地址
        // A missing map yields an empty string, but a map lacking all three keys yields null,
        // since the last lookup result is returned as is.
        if (urlList == null) {
            return "";
        }
        String url = urlList.get("flv");
        if (TextUtils.isEmpty(url)) {
            url = urlList.get("mp4");
        }
        if (TextUtils.isEmpty(url)) {
            url = urlList.get("m3u8");
        }
        return url;
    }

    @Override
    public String toString() {
        return "LPPlayCloudVideoModel{" +
                "fromId='" + fromId + '\'' +
                ", fid='" + fid + '\'' +
                ", url=" + getUrl() +
                ", status=" + status +
                ", currentTime=" + currentTime +
                ", playbackRate=" + playbackRate +
                ", isFromBroadcastCache=" + isFromBroadcastCache +
                '}';
    }
}
