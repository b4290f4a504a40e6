/*
 * A plain SurfaceView subclass; an instance is passed to playAV and kept on the stream's
 * MediaPlayer.
 */
package com.baijiayun.blive.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface a CDN stream's video is shown on.
 */
public class SurfaceRenderView extends SurfaceView {

    public SurfaceRenderView(Context context) {
        super(context);
    }
}
