/*
 * Local camera view that reuses LPVideoView rendering but locks the mix-mode aspect ratio: reads
 * go to the parent, writes are dropped. The one- to three-argument constructors chain down to the
 * three-argument super constructor.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.livecore.context.LPConstants;

public class LPCameraView extends LPVideoView {

    public LPCameraView(@NonNull Context context) {
        // Null attributes and style 0, as for a view built in code.
        this(context, null);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LPCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr
            , int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public LPConstants.LPAspectRatio getMixModeAspectRatio() {
        // Returns whatever LPVideoView holds, which the setter below never changes.
        return super.getMixModeAspectRatio();
    }

    @Override
    public void setMixModeAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        //不允许设置视频的显示比例
    }
}
