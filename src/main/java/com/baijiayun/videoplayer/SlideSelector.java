/*
 * Selects notice_change messages by cache key, and getSlides hands out the selector's own messages
 * list, not a copy.
 */
package com.baijiayun.videoplayer;

import java.util.List;

/**
 * The announcements of the recording (notice_change).
 */
public class SlideSelector extends BroadcastCacheSelector {
    @Override
    public String getCacheKey() {
        return "notice_change";
    }

    public List<? extends BaseSignal> getSlides() {
        return messages;
    }
}
