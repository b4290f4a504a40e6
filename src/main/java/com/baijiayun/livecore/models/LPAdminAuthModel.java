/*
 * Gson model of the assistant permissions. Each flag reads the snake_case key in its annotation,
 * or the field name when there is no annotation.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * What the teacher lets assistants do (broadcast admin_auth).
 */
public class LPAdminAuthModel {
    public boolean painter;
    @SerializedName("document_control")
    public boolean documentControl;
    @SerializedName("document_upload")
    public boolean documentUpload;
    public boolean notice;
    @SerializedName("forbid_and_kick")
    public boolean forbidAndKick;
    @SerializedName("class_start_end")
    public boolean classStartEnd;
    @SerializedName("cloud_record")
    public boolean cloudRecord;
    /**
     * Whether assistants may run the answer sheet.
     */
    public boolean answer;
    /**
     * Transient, so Gson skips it: it never arrives with the JSON and is never written out with
     * it.
     */
    public transient boolean isCache;
}
