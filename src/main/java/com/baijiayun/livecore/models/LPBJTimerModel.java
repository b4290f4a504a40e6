/*
 * Gson model of a timer broadcast; the key start_timer maps to startTimer.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * The class timer (broadcast bjy_timer_countdown); times in seconds.
 */
public class LPBJTimerModel {
    public String action;
    public long current;
    public long total;
    public String type;
    @SerializedName("start_timer")
    public long startTimer;
    /**
     * Transient, so Gson never reads or writes it.
     */
    public transient boolean isCache;
}
