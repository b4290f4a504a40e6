/*
 * Stand-in for the native live player's CameraGLTextureView (its camera preview on a
 * TextureView): a plain TextureView that shows nothing.
 */
package com.baijia.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.view.TextureView;

public class CameraGLTextureView extends TextureView {

    public CameraGLTextureView(Context context) {
        super(context);
    }
}
