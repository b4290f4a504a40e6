/*
 * Gives every caller the same random UUID. The first call makes it and stores it as text in a
 * private preferences file; later calls, including after restarts, read it back. It lasts as long
 * as the app's preferences do.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the app's preferences.
 */
public class LPDeviceUuidFactory {
    private static final LPDeviceUuidFactory INSTANCE = new LPDeviceUuidFactory();
    private static final String PREFS = "bjy_device_id";

    private LPDeviceUuidFactory() {
    }

    public static LPDeviceUuidFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two first calls cannot each make and store a different id.
     */
    public synchronized UUID getDeviceUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next call already finds the id.
            prefs.edit().putString("device_id", id).apply();
        }
        return UUID.fromString(id);
    }
}
