/*
 * Sets how a stream fills its view and returns the Android view to attach.
 */
package org.jaltavia.sdk;

import android.view.View;

/**
 * A view BRTC renders a video stream into.
 */
public interface BRTCVideoView {
    void setRenderMode(BRTCDef.BRTCVideoFillMode fillMode);

    View getView();
}
