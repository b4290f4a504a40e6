/*
 * Static helpers for playback: the request user agent, escaping of header text, turning any
 * throwable into an LPError, MD5 hex digests, and checks on whether a Context's activity is gone.
 * The context checks share findActivity, which unwraps ContextWrapper layers until it meets an
 * Activity.
 */
package com.baijiayun.playback.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.baijiayun.playback.context.LPError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of class playback: the user agent, errors, hashes and context checks.
 */
public class PBUtils {

    private PBUtils() {
    }

    /**
     * The user agent the SDK's requests carry: SDK and version, system, device and the app.
     */
    public static String getUAString(Context context) {
        String app = "";
        try {
            // The result is "package/versionName"; if the package lookup throws, only the package
            // name is used.
            app = context.getPackageName() + "/"
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            app = context.getPackageName();
        }
        // The SDK name and version are fixed in the string, while the OS release and device model
        // come from Build, giving "BJYPlayer/3.18.1 (Android <release>; <model>) <app>".
        return "BJYPlayer/3.18.1 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") " + app;
    }

    /**
     * Header values must be printable ASCII: any other character is written as \\uXXXX.
     */
    public static String encodeHeadInfo(String headInfo) {
        if (headInfo == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < headInfo.length(); i++) {
            char c = headInfo.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * The LPError a stream failed with; any other throwable becomes an unknown error with its
     * message.
     */
    public static LPError convertException(Throwable throwable) {
        if (throwable instanceof LPError) {
            return (LPError) throwable;
        }
        // Also unwraps one level of cause, for an LPError wrapped by another exception; a null
        // throwable reaches the last line and becomes an unknown error.
        if (throwable != null && throwable.getCause() instanceof LPError) {
            return (LPError) throwable.getCause();
        }
        return new LPError(LPError.CODE_ERROR_UNKNOWN, throwable);
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps the byte positive, so -1 prints as "ff" rather than
                // "ffffffff"; text must not be null.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the context is an activity that is finishing or destroyed, so nothing should be
     * loaded for it any more.
     */
    public static boolean assertNotDestroyed(Context context) {
        Activity activity = findActivity(context);
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    /**
     * Glide refuses a destroyed activity: only a live one, or a context that is no activity,
     * may load images.
     */
    public static boolean isValidContextForGlide(Context context) {
        return context != null && !assertNotDestroyed(context);
    }

    private static Activity findActivity(Context context) {
        // Walks down getBaseContext until it finds an Activity; an application context or a plain
        // Context ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
