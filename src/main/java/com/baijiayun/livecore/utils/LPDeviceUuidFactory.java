/*
 * Makes or loads one device id and caches it in a static field shared by every instance, so only
 * the first construction reads or writes the preferences.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept in the app's preferences, so one install reports one
 * device id.
 */
public class LPDeviceUuidFactory {
    private static final String PREFS_FILE = "lp_device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static UUID uuid;

    public LPDeviceUuidFactory(Context context) {
        // The class lock keeps two first constructions on different threads from each making a
        // different random id. apply writes the preference in the background, and a stored text
        // that UUID.fromString cannot read throws IllegalArgumentException.
        synchronized (LPDeviceUuidFactory.class) {
            if (uuid == null) {
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                String id = prefs.getString(PREFS_DEVICE_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
                }
                uuid = UUID.fromString(id);
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
