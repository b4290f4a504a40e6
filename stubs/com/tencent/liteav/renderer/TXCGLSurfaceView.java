/*
 * Stand-in for Tencent LiteAV's TXCGLSurfaceView (the engine's GL render view): a plain
 * GLSurfaceView that never renders anything.
 */
package com.tencent.liteav.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class TXCGLSurfaceView extends GLSurfaceView {

    public TXCGLSurfaceView(Context context) {
        super(context);
    }
}
