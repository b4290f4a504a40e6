/*
 * Holds one document signal record: the document id and name, the page, the page id and the step,
 * on top of the timing and message type that BaseSignal keeps.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

public class DocSignal extends BaseSignal {
    public String docId;
    public String name;
    public int page;
    public int pageId;
    public int step;

    /**
     * All document fields start at their defaults, null for the strings and zero for the ints,
     * until the setters fill them.
     */
    public DocSignal(JsonObject rootObject, int offsetTimeStampMs, String messageType) {
        super(rootObject, offsetTimeStampMs, messageType);
    }

    /**
     * Copies the document fields and message type of an existing signal onto a new JSON root and
     * new offsets, and passes parentOffsetTimeStampMs to the four-argument BaseSignal constructor.
     * docSignal must be non-null because its getters are called directly.
     */
    public DocSignal(DocSignal docSignal, JsonObject rootObject, int offsetTimeStampMs, int parentOffsetTimeStampMs) {
        super(rootObject, offsetTimeStampMs, docSignal.messageType, parentOffsetTimeStampMs);
        this.docId = docSignal.getDocId();
        this.name = docSignal.getName();
        this.page = docSignal.getPage();
        this.pageId = docSignal.getPageId();
        this.step = docSignal.getStep();
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getDocId() {
        return docId;
    }

    public String getName() {
        return name;
    }

    public int getPage() {
        return page;
    }

    public int getPageId() {
        return pageId;
    }

    public int getStep() {
        return step;
    }

    @Override
    public String toString() {
        // Includes offsetTimestamp and offsetTimeStampMs from BaseSignal.
        return "DocSignal{" +
                "docId='" + docId + '\'' +
                ", name='" + name + '\'' +
                ", page=" + page +
                ", pageId=" + pageId +
                ", step=" + step +
                ", offsetTimestamp=" + offsetTimestamp +
                ", messageType='" + messageType + '\'' +
                ", offsetTimeStampMs=" + offsetTimeStampMs +
                '}';
    }
}
