/*
 * Tracks one chat segment file and, once parse has read it, the highest offset_timestamp found in
 * it. ready is volatile, so a value set through setLoaded on one thread is seen by readers on
 * another. parse streams the array one element at a time and keeps only the running maximum.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * One chat segment file of a recording: where it comes from (empty for a file already on disk),
 * where it is kept, and the last second it covers once it has been read.
 */
public class ChatFileTask {
    public final String url;
    public final File file;
    public volatile boolean ready;
    public int endTime;

    public ChatFileTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public void setLoaded(boolean loaded) {
        ready = loaded;
    }

    /**
     * Reads the segment (a JSON array of messages) for the last second it covers.
     */
    public void parse() throws IOException {
        // Starting at 0 gives an endTime of 0 for an empty array or one without any
        // offset_timestamp.
        int last = 0;
        try (JsonReader reader = new JsonReader(new FileReader(file))) {
            reader.beginArray();
            while (reader.hasNext()) {
                JsonElement element = JsonParser.parseReader(reader);
                if (element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    if (object.has("offset_timestamp")) {
                        // The maximum, not the last value, is kept, so messages out of order still
                        // give the latest second.
                        last = Math.max(last, object.get("offset_timestamp").getAsInt());
                    }
                }
            }
            reader.endArray();
        }
        // endTime is only written after the whole array has been read; when reading throws, it
        // keeps its previous value.
        endTime = last;
    }
}
