/*
 * Plain holder for one playlist entry: the video id, its access token and its title.
 */
package com.baijiayun.videoplayer.bean;

/**
 * One entry of a playlist that the caller hands the player (setVideoList).
 */
public class RecordCourseBean {
    public long videoId;
    public String token;
    public String title;
}
