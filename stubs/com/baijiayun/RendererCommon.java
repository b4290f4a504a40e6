/*
 * Stand-in for WebRTC's RendererCommon (repackaged as com.baijiayun): the video scaling types
 * that the code chooses between. Plain data.
 */
package com.baijiayun;

public class RendererCommon {

    /**
     * WebRTC also has SCALE_ASPECT_BALANCED.
     */
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }
}
