/*
 * Glide hands the loaded bitmap to onResourceReady, which resizes the view through fitView before
 * showing the bitmap. Failure and clearing show the drawable Glide passes in. If that drawable is
 * null, the view is left empty.
 */
package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a chat image in an image view sized to fit the image within a maximum width and height
 * (dp), keeping its aspect ratio.
 */
public class BitmapCropTarget extends CustomViewTarget<ImageView, Bitmap> {

    private final int maxWidthDp;
    private final int maxHeightDp;

    public BitmapCropTarget(@NonNull ImageView view, int maxWidthDp, int maxHeightDp) {
        super(view);
        this.maxWidthDp = maxWidthDp;
        this.maxHeightDp = maxHeightDp;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        fitView(view, resource.getWidth(), resource.getHeight(), maxWidthDp, maxHeightDp);
        view.setImageBitmap(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    /**
     * Sizes the view to the largest size within the maximum (dp) that keeps the image's ratio.
     */
    static void fitView(ImageView view, int width, int height, int maxWidthDp, int maxHeightDp) {
        int maxWidth = DisplayUtils.dip2px(view.getContext(), maxWidthDp);
        int maxHeight = DisplayUtils.dip2px(view.getContext(), maxHeightDp);
        // Unknown or zero sizes fall back to the maximum box, which gives scale 1 and a view of
        // exactly that box.
        if (width <= 0 || height <= 0) {
            width = maxWidth;
            height = maxHeight;
        }
        // Images are scaled up as well as down. With a 200×150 px box, a 400×100 image gives scale
        // 0.5 and a 200×50 view, while a 50×50 image gives scale 3 and a 150×150 view.
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet in a layout has no params, so plain ones are made and set below.
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = Math.round(width * scale);
        params.height = Math.round(height * scale);
        view.setLayoutParams(params);
    }
}
