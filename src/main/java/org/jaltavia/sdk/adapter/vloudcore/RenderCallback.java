/*
 * Implemented by the callbacks that VloudRTC installs on a canvas through setRenderCallback.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

/**
 * Told the size of the first frame a canvas shows.
 */
public interface RenderCallback {
    void onFrameSize(int width, int height, BRTCAdaptCanvas canvas);
}
