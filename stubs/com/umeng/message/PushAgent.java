// Stand-in for Umeng's push SDK (not served here): the device's registration id is made once and
// kept in the app's preferences; no push arrives.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences preferences;

    private PushAgent(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("push_agent", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public String getRegistrationId() {
        String id = preferences.getString("registration_id", null);
        if (id == null) {
            // The id is a random UUID made on the device, unlike Umeng, whose id is the device
            // token its push service issues at registration.
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
