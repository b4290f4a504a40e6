/*
 * Wrapper of the play-url response: a result code, a message and the video item.
 */
package com.baijiayun.videoplayer.bean;

/**
 * The getPlayUrl answer.
 */
public class VideoData {
    public int code;
    public String msg;
    public VideoItem data;
}
