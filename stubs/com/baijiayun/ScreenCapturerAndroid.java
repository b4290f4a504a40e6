/*
 * Stand-in for the screen capturer of the WebRTC build repackaged as com.baijiayun
 * (ScreenCapturerAndroid, with its enableScreenStream switch): plain stand-in, no MediaProjection
 * is started and no frame is captured. It records the switch in CALLS.
 */
package com.baijiayun;

import android.content.Intent;
import android.media.projection.MediaProjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenCapturerAndroid {

    /** Every call made on a capturer, in order. Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Both arguments are ignored, where WebRTC keeps them to start the projection later.
     */
    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        CALLS.add("ScreenCapturerAndroid()");
    }

    public void enableScreenStream(boolean enable) {
        CALLS.add("enableScreenStream(" + enable + ")");
    }
}
