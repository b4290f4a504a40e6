/*
 * Holds a centered TextureView and, above it, an ImageView for the watermark. bindRender hands the
 * texture's Surface to the engine and runs both when the texture becomes available and when a
 * player is set, so either may happen first. onVideoSizeChange records the video's display size,
 * and onLayout then resizes the texture to the largest size with that aspect that fits inside the
 * view.
 */
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.player.IPlayer;
import com.bumptech.glide.Glide;

/**
 * The view the video plays in: a texture the engine renders to, kept at the video's aspect, and
 * the video's watermark in its corner.
 */
public class BJYPlayerView extends FrameLayout {
    private final TextureView textureView;
    private final ImageView waterMarkView;
    private IPlayer player;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;

    public BJYPlayerView(Context context) {
        this(context, null);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BJYPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        // Gravity.CENTER keeps the texture centered once onLayout shrinks it to the video's
        // aspect.
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // A new Surface is wrapped around each new texture and passed to the player if one
                // is already set.
                surface = new Surface(texture);
                bindRender();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player != null) {
                    // The surface is detached from the player before it becomes invalid; returning
                    // true lets the TextureView release the texture.
                    player.setSurface(null);
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        waterMarkView = new ImageView(context);
        waterMarkView.setVisibility(GONE);
        // Added after the texture, so it draws above the video.
        addView(waterMarkView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setVideoPlayer(IPlayer player) {
        this.player = player;
        bindRender();
    }

    /**
     * Gives the engine the surface to render to, once both exist.
     */
    public void bindRender() {
        // Both must exist, so whichever of the two arrives second makes the call.
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Shows the watermark image in its corner (pos 1 top left, 2 top right, 3 bottom right, 4
     * bottom left); none hides it.
     */
    public void showWaterMark(VideoItem.WaterMark waterMark) {
        if (waterMark == null || TextUtils.isEmpty(waterMark.url)) {
            waterMarkView.setVisibility(GONE);
            return;
        }
        int gravity;
        // A null or unrecognised pos falls through to the top-left default.
        switch (waterMark.pos == null ? "" : waterMark.pos) {
            case "2":
                gravity = Gravity.TOP | Gravity.END;
                break;
            case "3":
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case "4":
                gravity = Gravity.BOTTOM | Gravity.START;
                break;
            default:
                gravity = Gravity.TOP | Gravity.START;
                break;
        }
        LayoutParams params = (LayoutParams) waterMarkView.getLayoutParams();
        params.gravity = gravity;
        waterMarkView.setLayoutParams(params);
        waterMarkView.setVisibility(VISIBLE);
        // Loading with the application context means the request is not tied to an activity's
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(waterMark.url).into(waterMarkView);
    }

    public void onVideoSizeChange(int width, int height, int sarNum, int sarDen) {
        // Applies the sample aspect ratio to the width: 720x576 with a ratio of 16:15 gives
        // 768x576. A sarNum of 0 counts as 1, and a sarDen of 0 or less keeps the width unchanged.
        videoWidth = sarDen > 0 ? width * Math.max(1, sarNum) / sarDen : width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Until the video size is known, or while the view has no size, the texture keeps its
        // current layout params.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            int fitWidth = width;
            // Fits to the width first, then to the height if the result is too tall. A 1080x1920
            // view with a 1280x720 video gives 1080x607; a 1920x1080 view with a 720x1280 video
            // gives a height of 1080 and a width of 1080*720/1280 = 607.
            int fitHeight = width * videoHeight / videoWidth;
            if (fitHeight > height) {
                fitHeight = height;
                fitWidth = height * videoWidth / videoHeight;
            }
            LayoutParams params = (LayoutParams) textureView.getLayoutParams();
            // Params are reset only when the size changes, because setLayoutParams requests
            // another layout and would otherwise repeat on every pass; the new size takes effect
            // in that next pass.
            if (params.width != fitWidth || params.height != fitHeight) {
                params.width = fitWidth;
                params.height = fitHeight;
                textureView.setLayoutParams(params);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
