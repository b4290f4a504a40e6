/*
 * Holds the content and type that JumpHelper.jump reads; only LINK_TYPE_URL is told apart, so any
 * other type, including the default 0 of a new bean, opens the content as an RN page.
 */
package com.nj.baijiayun.module_public.helper;

/**
 * A link to follow: a web address (type 1) or an RN page name with its query.
 */
public class JumpLinkBean {
    public static final int LINK_TYPE_URL = 1;
    private String linkContent;
    private int linkType;

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
