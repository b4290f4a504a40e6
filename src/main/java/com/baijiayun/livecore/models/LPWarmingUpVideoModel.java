/*
 * Gson fills list and is_loop from the server, while index and isPlaying are transient, so they
 * are never read from or written to JSON and only track playback locally.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The videos played before class; index is the next to play.
 */
public class LPWarmingUpVideoModel {
    public List<ListBean> list;
    @SerializedName("is_loop")
    public boolean isLoop;
    public transient int index;
    public transient boolean isPlaying;

    public static class ListBean {
        public String url;
        public String name;
    }
}
