/*
 * Shares one Gson instance, which is thread-safe, for all of BLive's JSON.
 */
package com.baijiayun.blive.utils;

import com.google.gson.Gson;

/**
 * The Gson that BLive's messages are written and read with.
 */
public class JsonUtils {
    public static final Gson gson = new Gson();
}
