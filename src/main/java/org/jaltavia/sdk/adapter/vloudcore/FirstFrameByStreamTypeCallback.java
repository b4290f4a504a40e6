/*
 * Render callback that passes each reported frame size to onFirstVideoFrame, using a user id and
 * stream type fixed at construction.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

class FirstFrameByStreamTypeCallback implements RenderCallback {

    final VloudRTC vloudRTC;
    final String userId;
    final int streamType;



    FirstFrameByStreamTypeCallback(VloudRTC vloudRTC, String userId, int streamType) {
        this.vloudRTC = vloudRTC;
        this.userId = userId;
        this.streamType = streamType;
    }

    @Override
    public void onFrameSize(int width, int height, BRTCAdaptCanvas canvas) {
        // The canvas is ignored, and streamType is passed through exactly as given, with no range
        // check.
        vloudRTC.getEventHandler().onFirstVideoFrame(userId, streamType, width, height);
    }
}
