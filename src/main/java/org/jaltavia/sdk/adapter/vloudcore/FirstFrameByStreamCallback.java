/*
 * Render callback that passes each reported frame size to the event handler's onFirstVideoFrame
 * for one user's stream.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

class FirstFrameByStreamCallback implements RenderCallback {

    final VloudRTC vloudRTC;
    final String userId;
    final BRTCVloudStream brtcVloudStream;

    FirstFrameByStreamCallback(VloudRTC vloudRTC, String userId, BRTCVloudStream brtcVloudStream) {
        this.vloudRTC = vloudRTC;
        this.userId = userId;
        this.brtcVloudStream = brtcVloudStream;
    }

    @Override
    public void onFrameSize(int width, int height, BRTCAdaptCanvas canvas) {
        // The stream type is read from the stream at call time and sent as its enum ordinal; the
        // canvas argument is not used.
        vloudRTC.getEventHandler().onFirstVideoFrame(userId, brtcVloudStream.getStreamType().ordinal(), width, height);
    }
}
