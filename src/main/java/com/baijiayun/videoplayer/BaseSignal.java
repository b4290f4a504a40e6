/*
 * Carries one recorded signal's JSON, type and two time offsets. The short constructor copies the
 * seconds into the millisecond field, and readOffsetTimeStampMs then replaces that value with
 * offset_timestamp_ms when the JSON has the key, which is how a selector gets the finer time.
 */
package com.baijiayun.videoplayer;

import com.google.gson.JsonObject;

/**
 * One signal of a recorded class: its JSON, its type and when it happened, in seconds
 * (offsetTimestamp) and in the finest unit the recording has (offsetTimeStampMs: milliseconds when
 * the recording stamps them, seconds otherwise).
 */
public class BaseSignal {
    public JsonObject json;
    public String messageType;
    public int offsetTimestamp;
    public int offsetTimeStampMs;

    public BaseSignal(JsonObject json, int offsetTimestamp, String messageType) {
        // Until readOffsetTimeStampMs runs, both offsets hold the same seconds value, for example
        // 12 and 12.
        this(json, offsetTimestamp, messageType, offsetTimestamp);
    }

    public BaseSignal(JsonObject json, int offsetTimestamp, String messageType, int offsetTimeStampMs) {
        this.json = json;
        this.offsetTimestamp = offsetTimestamp;
        this.messageType = messageType;
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    public JsonObject getJson() {
        return json;
    }

    public JsonObject getJsonObject() {
        return json;
    }

    public void setOffsetTimeStampMs(int offsetTimeStampMs) {
        this.offsetTimeStampMs = offsetTimeStampMs;
    }

    /**
     * Takes the milliseconds from the JSON when it has them.
     */
    public final void readOffsetTimeStampMs() {
        if (json != null && json.has("offset_timestamp_ms")) {
            // getAsInt throws when the key holds something that is not a number.
            offsetTimeStampMs = json.get("offset_timestamp_ms").getAsInt();
        }
    }
}
