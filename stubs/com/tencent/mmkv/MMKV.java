// Stand-in for com.tencent.mmkv.MMKV (com.tencent:mmkv, whose native library cannot load on the
// JVM): a key-value store per id, kept in the application's SharedPreferences of that id. Values
// keep the type they were stored with; reading a key as another type gives the default.
package com.tencent.mmkv;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    private static final String FILE_PREFIX = "mmkv.";
    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Gives the stores a context for when no application is running; otherwise they use the
     * running application's.
     */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * The store with this id.
     */
    public static MMKV mmkvWithID(String mmapID) {
        return new MMKV(context().getSharedPreferences(FILE_PREFIX + mmapID, Context.MODE_PRIVATE));
    }

    /**
     * The store with this id; the stand-in does not encrypt, so the key is not used.
     */
    public static MMKV mmkvWithID(String mmapID, String cryptKey) {
        return mmkvWithID(mmapID);
    }

    /**
     * The store with this id, in the given process mode; the stand-in does not encrypt, so the
     * key is not used, and every store serves one process.
     */
    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        return mmkvWithID(mmapID);
    }

    private static Context context() {
        // The running application first: under a test host each test has its own.
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            context = appContext;
        }
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return context;
    }

    public boolean encode(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return true;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = prefs.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key) {
        Object value = prefs.getAll().get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getString(String key, String defValue) {
        return decodeString(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public String[] allKeys() {
        return prefs.getAll().keySet().toArray(new String[0]);
    }
}
