/*
 * Mirroring flips the SurfaceView itself with a negative scale. After dispose drops the view, both
 * mirror setters do nothing and getRenderView returns null.
 */
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.baijiayun.RendererCommon;

/**
 * The view a LivePlayer stream renders into: a SurfaceView, mirrored by flipping the view, with
 * the scaling the renderer uses for frames of another aspect.
 */
public class VideoPlayer {
    private SurfaceView renderView;
    private boolean enableHardwareScaler;
    /**
     * Fills the view by default.
     */
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    /**
     * isLocal marks the local preview, whose view is drawn on top of remote ones.
     */
    public VideoPlayer(Context context, boolean isLocal) {
        renderView = new SurfaceView(context);
        // With true, this surface is placed above other media surfaces in the same window.
        renderView.setZOrderMediaOverlay(isLocal);
    }

    public View getRenderView() {
        return renderView;
    }

    public void dispose() {
        renderView = null;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        enableHardwareScaler = enabled;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        if (renderView != null) {
            // A scale of -1 flips the view about its pivot, by default its centre; 1 restores it.
            renderView.setScaleX(mirror ? -1f : 1f);
        }
    }

    public void setMirrorVertically(boolean mirrorVertically) {
        if (renderView != null) {
            renderView.setScaleY(mirrorVertically ? -1f : 1f);
        }
    }
}
