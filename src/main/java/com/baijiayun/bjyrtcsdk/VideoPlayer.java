package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.baijiayun.RendererCommon;

/**
 * The view a LivePlayer stream renders into: a SurfaceView with the scaling and mirror settings
 * the renderer applies.
 */
public class VideoPlayer {
    private SurfaceView renderView;
    private final boolean isLocal;
    private boolean enableHardwareScaler;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    private boolean mirror;
    private boolean mirrorVertically;

    /**
     * isLocal marks the local preview, whose view is drawn on top of remote ones.
     */
    public VideoPlayer(Context context, boolean isLocal) {
        this.isLocal = isLocal;
        renderView = new SurfaceView(context);
        renderView.setZOrderMediaOverlay(isLocal);
    }

    public View getRenderView() {
        return renderView;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void dispose() {
        renderView = null;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        enableHardwareScaler = enabled;
    }

    public boolean isHardwareScalerEnabled() {
        return enableHardwareScaler;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirrorVertically(boolean mirrorVertically) {
        this.mirrorVertically = mirrorVertically;
    }

    public boolean isMirrorVertically() {
        return mirrorVertically;
    }
}
