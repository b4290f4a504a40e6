/*
 * Collects the broadcast messages of a replay through the inherited selector cache, and derives
 * from them the file ids of the cloud videos the teacher played.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Room broadcasts (broadcast_receive, broadcast_cache_res), keyed by their "key". The cloud
 * videos that the teacher played (key play_cloud_video) make the index list: their file ids.
 */
public class KeywordSelector extends BroadcastCacheSelector {
    public static final String KEY_PLAY_CLOUD_VIDEO = "play_cloud_video";

    @Override
    public String getCacheKey() {
        return "broadcast_receive";
    }

    @Override
    protected boolean accepts(String messageType) {
        // Every type that begins with broadcast_ is kept, so both broadcast_receive and
        // broadcast_cache_res messages land in the same list.
        return messageType.startsWith("broadcast_");
    }

    /**
     * The file ids of the cloud videos played, each once, in the order first played.
     */
    public List<String> getIndexList() {
        List<String> ids = new ArrayList<>();
        for (BaseSignal signal : messages) {
            JsonObject json = signal.getJson();
            // A message counts only when its key is play_cloud_video and its value is a JSON
            // object; any other message is skipped.
            if (json.has("key") && KEY_PLAY_CLOUD_VIDEO.equals(json.get("key").getAsString())
                    && json.has("value") && json.get("value").isJsonObject()) {
                JsonObject value = json.getAsJsonObject("value");
                if (value.has("fid")) {
                    String fid = value.get("fid").getAsString();
                    // Keeps only first occurrences: fids a, b, a give [a, b]. The contains check
                    // makes this quadratic in the number of ids.
                    if (!ids.contains(fid)) {
                        ids.add(fid);
                    }
                }
            }
        }
        return ids;
    }
}
