package com.baijiayun.videoplayer;

/**
 * Custom broadcasts of the recording (customcast_receive).
 */
public class WbSelector extends BroadcastCacheSelector {
    @Override
    public String getCacheKey() {
        return "customcast_receive";
    }
}
