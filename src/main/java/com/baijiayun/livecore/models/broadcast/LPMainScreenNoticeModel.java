/*
 * Holds a notice's text, its link and a duration, read from JSON.
 */
package com.baijiayun.livecore.models.broadcast;

/**
 * A notice shown over the main screen.
 */
public class LPMainScreenNoticeModel {
    public String content;
    public String link;
    public long duration;
}
