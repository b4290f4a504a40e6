/*
 * Stand-in for the native live player's CameraGLSurfaceView (its camera preview on a
 * GLSurfaceView): a plain GLSurfaceView that shows nothing.
 */
package com.baijia.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class CameraGLSurfaceView extends GLSurfaceView {

    public CameraGLSurfaceView(Context context) {
        super(context);
    }
}
