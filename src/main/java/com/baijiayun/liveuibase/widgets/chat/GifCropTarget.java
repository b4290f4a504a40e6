/*
 * Glide target that receives a decoded GIF for one image view. On success it passes the GIF's
 * intrinsic size and the dp limits to BitmapCropTarget.fitView, then sets the drawable and starts
 * it looping without end. On a failed load or a clear it shows the error or placeholder drawable
 * instead.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a chat GIF in an image view sized to fit the GIF within a maximum width and height (dp),
 * keeping its aspect ratio, and plays it.
 */
public class GifCropTarget extends CustomViewTarget<ImageView, GifDrawable> {

    private final int maxWidthDp;
    private final int maxHeightDp;

    public GifCropTarget(@NonNull ImageView view, int maxWidthDp, int maxHeightDp) {
        super(view);
        this.maxWidthDp = maxWidthDp;
        this.maxHeightDp = maxHeightDp;
    }

    @Override
    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
        // Runs before the drawable is set, so the view already has its fitted size when the GIF
        // first draws.
        BitmapCropTarget.fitView(view, resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), maxWidthDp, maxHeightDp);
        view.setImageDrawable(resource);
        // The loop count is set before start(), so the very first run already repeats forever
        // instead of playing once.
        resource.setLoopCount(GifDrawable.LOOP_FOREVER);
        resource.start();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The error drawable may be null, which leaves the view empty.
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }
}
