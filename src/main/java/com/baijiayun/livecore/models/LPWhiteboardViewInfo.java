/*
 * Every field is transient, so Gson never reads or writes any of them and this object only carries
 * drawing context in memory.
 */
package com.baijiayun.livecore.models;

/**
 * Where a drawing was made: the document and page, the size and offsets of the drawn area, and the
 * stroke's state.
 */
public class LPWhiteboardViewInfo {
    public transient String docId;
    public transient boolean useRelativePage;
    public transient int pageIndexOfDocList;
    public transient int pageOfCurrentDoc;
    public transient int viewWidth;
    public transient int viewHeight;
    public transient int offsetWidth;
    public transient int offsetHeight;
    public transient int dashType;
    public transient int hasAppend;
    public transient int isEnd;

    public LPWhiteboardViewInfo() {
    }

    /**
     * Sets only the view size and offsets; docId stays null, useRelativePage false, and the page
     * and stroke fields 0.
     */
    public LPWhiteboardViewInfo(int viewWidth, int viewHeight, int offsetWidth, int offsetHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.offsetWidth = offsetWidth;
        this.offsetHeight = offsetHeight;
    }
}
