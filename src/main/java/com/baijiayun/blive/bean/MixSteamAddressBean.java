/*
 * BLiveContextImpl keys its map of announced mixed streams by taskId. It adds or replaces an entry
 * on add and update events and removes it on remove events.
 */
package com.baijiayun.blive.bean;

import java.util.List;

/**
 * Where a mixed stream can be played: its task id and, per CDN, the addresses of its sizes.
 */
public class MixSteamAddressBean {
    private String taskId;
    private List<StreamResolution> streamResolutionList;
    /**
     * Whether the mixed stream is to be pulled (played) now.
     */
    private boolean pull;

    public String getTaskId() {
        return taskId;
    }

    public List<StreamResolution> getStreamResolutionList() {
        return streamResolutionList;
    }

    public boolean getPull() {
        return pull;
    }
}
