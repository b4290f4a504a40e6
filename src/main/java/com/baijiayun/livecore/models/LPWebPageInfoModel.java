package com.baijiayun.livecore.models;

/**
 * A web page that the teacher opens for everyone (broadcast web_page_info).
 */
public class LPWebPageInfoModel {
    public String url;
    public boolean open;
    /**
     * Transient, so it is never read from or written to JSON.
     */
    public transient String userId;
}
