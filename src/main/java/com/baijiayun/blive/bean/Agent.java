/*
 * The first Agent of an access answer becomes the room server address, and the rest become
 * backups.
 */
package com.baijiayun.blive.bean;

/**
 * A room server address, as the access service lists them.
 */
public class Agent {
    private String url;

    public Agent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
