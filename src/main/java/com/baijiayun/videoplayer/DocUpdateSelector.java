/*
 * Keeps doc_update broadcasts in arrival order after a seeded first entry and returns the one in
 * force at a given millisecond offset.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DocUpdateSelector extends BroadcastCache {
    public List<BaseSignal> signals = new ArrayList<>();

    /**
     * Seeds the list with a doc_update at offset -1 marked first, so the list is not empty until
     * clear() runs, which removes the seed as well.
     */
    public DocUpdateSelector() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_type", "doc_update");
        jsonObject.addProperty("first", true);
        BaseSignal signal = new BaseSignal(jsonObject, -1, "doc_update");
        signals.add(signal);
    }

    @Override
    public void clear() {
        signals.clear();
    }

    @Override
    public boolean doSelector(String method, int offset, JsonObject json) {
        if ("doc_update".equals(method)) {
            signals.add(new BaseSignal(json, offset, method));
            return true;
        }
        return false;
    }

    @Override
    public List<? extends BaseSignal> slice(int time, int offsetTimeStampMs, boolean isBackward) {
        int index = CacheIndexUtils.findIndex(signals, offsetTimeStampMs);
        // The signal is returned only when the index lies inside the list and the requested offset
        // has reached that signal's offsetTimestamp; otherwise the result is an empty immutable
        // list.
        if (signals.size() > index && index >= 0 && offsetTimeStampMs >= signals.get(index).offsetTimestamp) {
            LinkedList<BaseSignal> valid = new LinkedList<>();
            valid.add(signals.get(index));
            return valid;
        }
        return Collections.emptyList();
    }
}
