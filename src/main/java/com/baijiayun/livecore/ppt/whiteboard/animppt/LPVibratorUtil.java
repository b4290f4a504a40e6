/*
 * Fires a one-shot vibration of the given length and does nothing on devices without a vibrator.
 * It uses VibrationEffect on API 26 and later, and the deprecated millisecond call on older
 * versions.
 */
package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short vibration as feedback for a page gesture.
 */
public class LPVibratorUtil {

    private LPVibratorUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // DEFAULT_AMPLITUDE leaves the strength of the vibration to the device.
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
        } catch (SecurityException ignored) {
            // The app may lack the vibrate permission; the gesture works without feedback.
        }
    }
}
