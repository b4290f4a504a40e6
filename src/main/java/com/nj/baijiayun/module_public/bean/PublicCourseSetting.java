/*
 * A course setting, read from the JSON key recorded_event into an int and exposed only through
 * getRecordedEvent.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class PublicCourseSetting {
    @SerializedName("recorded_event")
    private int recordedEvent;

    public int getRecordedEvent() {
        return recordedEvent;
    }
}
