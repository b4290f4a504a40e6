/*
 * Acts only on ASSISTANT_ACTIVITY_CREATED_INTENT. It reads the helper activity from
 * BRTCScreenCapture's static field, links it to this receiver's capture, and launches the
 * projection's consent intent with MEDIA_PROJECTION_REQUEST_CODE.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baijiayun.utils.LogUtil;

/**
 * Hears that the screen capture's helper activity was created: hands the activity its capture
 * and has it ask the user for screen capture, answered in the activity's onActivityResult.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenBroadcastReceiver";
    private final BRTCScreenCapture screenCapture;

    public ScreenBroadcastReceiver(BRTCScreenCapture screenCapture) {
        this.screenCapture = screenCapture;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a null action is simply ignored like any other
        // action.
        if (!BRTCScreenCapture.ASSISTANT_ACTIVITY_CREATED_INTENT.equals(intent.getAction())) {
            return;
        }
        BRTCScreenCapture.BRTCScreenCaptureActivity activity = BRTCScreenCapture.mScreenCaptureActivity;
        // Without an activity or a projection manager, the request is only logged and never sent.
        if (activity == null || screenCapture.mMediaProjectManager == null) {
            LogUtil.e(TAG, "no helper activity or projection manager");
            return;
        }
        // Set before the request goes out, because the result comes back to this activity and
        // needs the capture to hand it to.
        activity.mScreenCapture = screenCapture;
        activity.startActivityForResult(screenCapture.mMediaProjectManager.createScreenCaptureIntent(),
                BRTCScreenCapture.MEDIA_PROJECTION_REQUEST_CODE);
    }
}
