/*
 * Stand-in for Tencent's TXCloudVideoView (the video view handed to TRTC): a plain FrameLayout
 * that keeps the SurfaceView it wraps without adding it as a child (the code places that view in
 * its own layout). No video is drawn.
 */
package com.tencent.rtmp.ui;

import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.TXCGLSurfaceView;

public class TXCloudVideoView extends FrameLayout {
    private final SurfaceView mSurfaceView;

    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        mSurfaceView = surfaceView;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /** Null: this view renders through the SurfaceView it was made with. */
    public TXCGLSurfaceView getGLSurfaceView() {
        return null;
    }

    /** Null: this view renders through the SurfaceView it was made with. */
    public TextureView getVideoView() {
        return null;
    }
}
