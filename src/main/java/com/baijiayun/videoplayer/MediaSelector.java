/*
 * Caches a replay's publishing and presenter messages under the media_publish key.
 */
package com.baijiayun.videoplayer;

/**
 * Who published media and who presents: media_publish, media_publish_ext, media_republish,
 * presenter_change.
 */
public class MediaSelector extends BroadcastCacheSelector {
    @Override
    public String getCacheKey() {
        return "media_publish";
    }

    @Override
    protected boolean accepts(String messageType) {
        // Any type that starts with media_ matches, which covers media_publish_ext and
        // media_republish.
        return messageType.startsWith("media_") || "presenter_change".equals(messageType);
    }
}
