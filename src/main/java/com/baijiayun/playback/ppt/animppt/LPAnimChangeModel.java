/*
 * Carries one page position between the animated courseware view and its listeners. Fields are
 * public and set directly, so any of them may be left at 0.
 */
package com.baijiayun.playback.ppt.animppt;

/**
 * The page to show: the document, its page and animation step, and the page's position in the
 * document list (absoluteIndex). width and height are the page's size as the animated view
 * reports it, in dp.
 */
public class LPAnimChangeModel {
    public String docId;
    public int page;
    public int step;
    public int absoluteIndex;
    public int offsetTimeStampMs;
    public int width;
    public int height;
    public boolean isStepChange;

    public LPAnimChangeModel() {
    }

    public LPAnimChangeModel(String docId, int page, int step, int absoluteIndex, int offsetTimeStampMs) {
        this.docId = docId;
        this.page = page;
        this.step = step;
        this.absoluteIndex = absoluteIndex;
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    /**
     * For a page known only by its position.
     */
    public LPAnimChangeModel(String docId, int absoluteIndex, int step, int offsetTimeStampMs) {
        // The argument order differs from the five-argument constructor: here the second argument
        // is absoluteIndex, and page stays 0.
        this(docId, 0, step, absoluteIndex, offsetTimeStampMs);
    }

    @Override
    public String toString() {
        // Prints, for example, LPAnimChangeModel{d1 page 2 step 1 #5}; width, height and the time
        // offset are left out.
        return "LPAnimChangeModel{" + docId + " page " + page + " step " + step + " #" + absoluteIndex + "}";
    }
}
