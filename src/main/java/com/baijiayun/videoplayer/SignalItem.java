/*
 * Adds the document and page a whiteboard signal belongs to, keeping both page and pageId because
 * the whiteboard document "0" is keyed by pageId.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/**
 * A whiteboard signal (shape_*) of one page of one document.
 */
public class SignalItem extends BaseSignal {
    public String docId;
    public int page;
    public int pageId = -1;

    public SignalItem(JsonObject json, int offsetTimestamp, String messageType) {
        super(json, offsetTimestamp, messageType);
        readOffsetTimeStampMs();
    }

    public String getDocId() {
        return docId;
    }

    /**
     * The page it is drawn on: the page id for the whiteboard document "0", the page otherwise.
     */
    public int getPageKey() {
        // Example: docId "0", page 1 and pageId 4 give 4. With pageId still at its default -1, or
        // any other docId, the result is 1.
        return "0".equals(docId) && pageId >= 0 ? pageId : page;
    }
}
