package com.baijiahulian.common.networkv2_ws.common;

/**
 * Stand-in for the maker's queued socket message (networkv2_ws): one text message.
 */
public class BJMessageBody {

    private final String content;

    public BJMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
