/*
 * Stores broadcasts under the doc_view_update cache key and hands out the inherited messages list
 * itself, not a copy.
 */
package com.baijiayun.videoplayer;

import java.util.List;

public class DocViewUpdateSelector extends BroadcastCacheSelector {

    public List<BaseSignal> getSignals() {
        return messages;
    }

    @Override
    public String getCacheKey() {
        return "doc_view_update";
    }
}
