package com.baijiayun.livecore.models;

/**
 * A time stamp in milliseconds.
 */
public class LPTSModel {
    public long ts;
}
