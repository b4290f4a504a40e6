/*
 * Stores every message_receive signal of the loaded chat segment and returns time windows of it,
 * filtered by sender role and by group. All methods synchronize on the cache, so adding, changing
 * filters and slicing never interleave.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat messages of the loaded segment, in time order, sliced by second. Two filters apply
 * to the slices: teacher-and-assistant only (setCacheEnabled) and one group (evictBefore, whose
 * value is the group; -1 or 0 is every group).
 */
public class MessageCache {
    private final List<BaseSignal> messages = new ArrayList<>();
    private boolean teacherAssistantOnly;
    /**
     * Stays -1 until evictBefore is called; passes applies the group filter only when this is
     * above 0.
     */
    private int group = -1;

    public synchronized boolean doSelector(String messageType, int offsetTimestamp, JsonObject json) {
        // Returns false for every other type. message_receive signals are always stored, and the
        // filters apply only when slicing.
        if (!"message_receive".equals(messageType)) {
            return false;
        }
        messages.add(new BaseSignal(json, offsetTimestamp, messageType));
        return true;
    }

    public synchronized void clear() {
        messages.clear();
    }

    public synchronized void setCacheEnabled(boolean teacherAssistantOnly) {
        this.teacherAssistantOnly = teacherAssistantOnly;
    }

    /**
     * Shows only the messages of this group from now on.
     */
    public synchronized void evictBefore(int group) {
        this.group = group;
    }

    /**
     * The last messages (at most limit) from after begin up to current; forceReload gives every
     * one up to current.
     */
    public synchronized List<? extends BaseSignal> sliceWithLimit(int begin, int current, int limit, boolean forceReload) {
        // Sorted on each call, so signals added in any order come out by offset. The sort is
        // stable, so equal offsets keep their insertion order.
        Collections.sort(messages, (a, b) -> Integer.compare(a.offsetTimestamp, b.offsetTimestamp));
        List<BaseSignal> result = new ArrayList<>();
        for (BaseSignal signal : messages) {
            // The list is sorted, so the first signal past current ends the scan.
            if (signal.offsetTimestamp > current) {
                break;
            }
            // begin is exclusive and current is inclusive: with begin 10 and current 20, offsets
            // 11 to 20 are taken. forceReload drops the lower bound.
            if ((forceReload || signal.offsetTimestamp > begin) && passes(signal.getJson())) {
                result.add(signal);
            }
        }
        // Keeps the newest limit entries: six matches with limit 4 keep the last four. limit must
        // not be negative, or subList throws.
        if (result.size() > limit) {
            result = new ArrayList<>(result.subList(result.size() - limit, result.size()));
        }
        return result;
    }

    private boolean passes(JsonObject json) {
        if (teacherAssistantOnly) {
            JsonElement from = json.get("from");
            // A missing or non-object from, or one without type, counts as type 0 and is filtered
            // out when only teacher and assistant are wanted.
            int type = from != null && from.isJsonObject() && from.getAsJsonObject().has("type")
                    ? from.getAsJsonObject().get("type").getAsInt() : 0;
            if (type != 1 && type != 2) {
                return false;
            }
        }
        if (group > 0) {
            // A message without a group field never passes a group filter.
            return json.has("group") && json.get("group").getAsInt() == group;
        }
        return true;
    }
}
