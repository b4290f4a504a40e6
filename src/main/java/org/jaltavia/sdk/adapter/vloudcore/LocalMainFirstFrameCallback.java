/*
 * Render callback that reports each frame size of the local main stream to onFirstVideoFrame,
 * under the VloudRTC instance's local user id.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

class LocalMainFirstFrameCallback implements RenderCallback {
    final VloudRTC vloudRTC;
    final BRTCVloudStream localMainStream;

    LocalMainFirstFrameCallback(VloudRTC vloudRTC, BRTCVloudStream localMainStream) {
        this.vloudRTC = vloudRTC;
        this.localMainStream = localMainStream;
    }

    @Override
    public void onFrameSize(int width, int height, BRTCAdaptCanvas canvas) {
        // The user id and the stream type are both read at call time rather than copied at
        // construction.
        vloudRTC.getEventHandler().onFirstVideoFrame(vloudRTC.localUserId, localMainStream.getStreamType().ordinal(), width, height);
    }
}
