/*
 * Takes only the gift_receive signals, through the cache key that BroadcastCacheSelector.accepts
 * compares with.
 */
package com.baijiayun.videoplayer;

/**
 * The gifts sent in the recorded chat (gift_receive); the messages themselves come from the chat
 * segment files.
 */
public class ChatSelector extends BroadcastCacheSelector {
    @Override
    public String getCacheKey() {
        return "gift_receive";
    }
}
