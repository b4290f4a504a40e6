/*
 * Collects the matching signals while selection runs, sorts them once when it ends, and answers
 * slices by a scan that stops at the first signal past end. onSelectionEnd has to run before
 * slice, because the early stop in slice relies on that order.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the signals whose type is the cache key (or one of accepts' types) in time order, and
 * slices them by their second.
 */
public abstract class BroadcastCacheSelector extends BroadcastCache {
    public List<BaseSignal> messages = new ArrayList<>();

    public abstract String getCacheKey();

    /**
     * Subclasses override this to take more than one type.
     */
    protected boolean accepts(String messageType) {
        return getCacheKey().equals(messageType);
    }

    @Override
    public boolean doSelector(String messageType, int offsetTimestamp, JsonObject json) {
        if (!accepts(messageType)) {
            return false;
        }
        BaseSignal signal = new BaseSignal(json, offsetTimestamp, messageType);
        // The finer time is read before the signal is stored, so it is already set when the list
        // is sorted and searched.
        signal.readOffsetTimeStampMs();
        messages.add(signal);
        return true;
    }

    @Override
    public void onSelectionEnd() {
        // Sorted by seconds; Collections.sort is stable, so signals in the same second keep the
        // order they arrived in.
        Collections.sort(messages, (a, b) -> Integer.compare(a.offsetTimestamp, b.offsetTimestamp));
    }

    @Override
    public List<? extends BaseSignal> slice(int start, int end, boolean forceReload) {
        List<BaseSignal> result = new ArrayList<>();
        for (BaseSignal signal : messages) {
            if (signal.offsetTimestamp > end) {
                break;
            }
            // The range excludes start and includes end: start 10 and end 20 give the signals at
            // 11 to 20 but not those at 10.
            if (signal.offsetTimestamp > start) {
                result.add(signal);
            }
        }
        return result;
    }

    @Override
    public void clear() {
        messages.clear();
    }
}
