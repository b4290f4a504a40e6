/*
 * Row model for an outline list. docId, docName and type are fixed at construction, while the
 * public fields are left for the caller to fill afterward.
 */
package com.baijiayun.playback.bean.roomOutline;

/**
 * One row of the courseware outline: a document header (type 0) or a page of it (type 1) with
 * the time it was shown.
 */
public class RoomOutlineBean {
    private final String docId;
    private final String docName;
    private final int type;
    /**
     * Public and mutable; they keep Java defaults (null, 0) until assigned.
     */
    public String title;
    public int page;
    public int pageId;
    /**
     * Second of the playback at which the page was shown.
     */
    public int offsetTimestamp;
    /**
     * Position of the page in the document list.
     */
    public int index;

    public RoomOutlineBean(String docId, String docName, int type) {
        this.docId = docId;
        this.docName = docName;
        this.type = type;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public int getType() {
        return type;
    }
}
