/*
 * Gson model filled from the room message. options keeps the order sent, and duration stays 0 when
 * its key is absent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An answer sheet the teacher started: its options and how long it stays open.
 */
public class LPAnswerModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("options")
    public List<String> options;
    @SerializedName("duration")
    public int duration;
    @SerializedName("description")
    public String description;
}
