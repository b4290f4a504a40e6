/*
 * Keeps the messages of one time segment of playback in a MessageCache and swaps segments as
 * playback time moves. fetchSlice finds the segment that holds the current time. Only when that
 * index differs from currentSegment does it clear the cache, parse the segment's JSON file into it
 * and force a reload of the slice. resetCurrent sets the index back to -1, so the next fetch
 * reloads even the same segment.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.util.PBJsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SegmentCacheLoader {
    public MessageCache cache = new MessageCache();
    public ChatFileTask[] segments;
    public volatile int currentSegment;

    public SegmentCacheLoader(ChatFileTask[] segments) {
        this.segments = segments;
        currentSegment = -1;
    }

    public void clearCache() {
        cache.clear();
    }

    public List<? extends BaseSignal> getSliceLimited(int begin, int current) {
        // Capped at 50 items, and always asks the cache to reload.
        return fetchSlice(begin, current, 50, true);
    }

    public void resetCurrent() {
        currentSegment = -1;
    }

    public final void loadSegment(ChatFileTask task) throws IOException {
        if (task == null || !task.ready) {
            return;
        }
        // Streams the top-level JSON array one element at a time instead of parsing the whole file
        // at once.
        JsonReader reader = PBJsonUtils.gson.newJsonReader(new FileReader(task.file));
        reader.beginArray();
        while (reader.hasNext()) {
            readMessage(reader);
        }
        reader.endArray();
        reader.close();
    }


    public void evictBefore(int timeBefore) {
        cache.evictBefore(timeBefore);
    }

    public ChatFileTask[] getSegments() {
        return segments;
    }

    public final void readMessage(JsonReader reader) throws IOException {
        JsonElement parsed = TypeAdapters.JSON_ELEMENT.read(reader);
        // Elements that are not objects, or that lack message_type or offset_timestamp, are
        // skipped.
        if (!(parsed instanceof JsonObject)) {
            return;
        }
        JsonObject object = (JsonObject) parsed;
        if (!object.has("message_type")) {
            return;
        }
        if (!object.has("offset_timestamp")) {
            return;
        }
        String messageType = object.get("message_type").getAsString();
        int timestamp = object.get("offset_timestamp").getAsInt();
        cache.doSelector(messageType, timestamp, object);
    }

    public List<? extends BaseSignal> getSlice(int begin, int current) {
        return fetchSlice(begin, current, Integer.MAX_VALUE, false);
    }

    public List<? extends BaseSignal> fetchSlice(int begin, int current, int limit, boolean forceReload) {
        if (segments == null) {
            return Collections.emptyList();
        }
        int segIndex = findSegment(current);
        if (segIndex >= 0 && segIndex != currentSegment) {
            // A new segment replaces the cache entirely, so the slice must be rebuilt even if the
            // caller did not ask for a reload.
            forceReload = true;
            cache.clear();
            currentSegment = segIndex;
            try {
                loadSegment(segments[currentSegment]);
            } catch (IOException e) {
                // A failed read is only printed. The slice then comes from whatever the cleared
                // cache holds, and because currentSegment already points at the new index, the
                // load is not retried.
                e.printStackTrace();
            }
        }
        return cache.sliceWithLimit(begin, current, limit, forceReload);
    }

    public void setCacheEnabled(boolean enabled) {
        cache.setCacheEnabled(enabled);
    }

    /**
     * 找到对应时间(current)的切片下标，没有则返回负数
     */
    public final int findSegment(int current) {
        // Treats segments as ordered by endTime. The first covers times up to its endTime; each
        // later one covers the range after the previous endTime up to its own; the last also takes
        // any time past its end. With endTimes 100, 200 and 300, current 150 gives 1 and current
        // 350 gives 2. A segment that is not ready is never returned.
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].ready
                    && ((i == 0 && current <= segments[i].endTime) || (i == segments.length - 1 && current > segments[i].endTime) || (current <= segments[i].endTime && current > segments[i - 1].endTime))) {
                return i;
            }
        }
        return -1;
    }
}
