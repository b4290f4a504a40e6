/*
 * A note with a title and text, both plain strings.
 */
package com.baijiayun.livecore.models;

public class LPStudyRoomNote {
    public String title;
    public String content;
}
