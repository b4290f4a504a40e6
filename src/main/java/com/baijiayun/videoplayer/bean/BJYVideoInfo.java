/*
 * A mutable holder with plain getters and setters and no checks: the strings stay null and the
 * numbers 0 until set.
 */
package com.baijiayun.videoplayer.bean;

/**
 * What the player knows of the video it plays: its id first, then the title, duration and
 * definition once the video item is loaded.
 */
public class BJYVideoInfo {
    private long videoId;
    private String videoTitle;
    private int duration;
    private String definition;

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * No unit is fixed here; the value is stored exactly as given.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }
}
