/*
 * Holds one Gson instance, built on first use; toJson and fromJson both call the synchronized init
 * first, so either may be the first call made.
 */
package com.baijiayun.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the stored download models.
 */
public class JsonUtils {
    private static Gson gson;

    private JsonUtils() {
    }

    public static synchronized void init() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
    }

    public static String toJson(Object object) {
        init();
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        init();
        return gson.fromJson(json, clazz);
    }
}
