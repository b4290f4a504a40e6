/*
 * A black FrameLayout that hosts one video-rendering child (the holder view) at index 0 and
 * overlays a watermark image loaded by Glide. setWaterMark or the first onSizeChanged with a URL
 * creates the ImageView and the WaterMarkTarget and starts the load. When the bitmap arrives,
 * WaterMarkTarget stores it and posts attachWaterMark, which lays the image out and adds it above
 * the holder. Later resizeWaterMark calls and size changes reposition it in one of four corners.
 * The size comes from the view size, the last known video size and aspectRatio.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.SurfaceViewUtils;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class LPVideoView extends FrameLayout {

    /**
     * These limits start in dp and are overwritten in place with px on the first
     * setWaterMarkParams call. Being static, they are shared by every instance and converted with
     * the density of whichever context got there first.
     */
    private static int FILL_TYPE_WATER_MARK_MAX_MARGIN = 12;
    private static int FILL_TYPE_WATER_MARK_MIN_MARGIN = 4;
    private static int FILL_TYPE_WATER_MARK_MAX_HEIGHT = 56;
    private static int FILL_TYPE_WATER_MARK_MIN_HEIGHT = 12;
    /**
     * Once true, the four limits above hold px values and are never converted again.
     */
    private static boolean sizeHasBeenInit = false;
    /**
     * Last nonzero video size given to resizeWaterMark. While either is 0, setWaterMarkParams
     * sizes the watermark from the view alone.
     */
    private int videoWidth, videoHeight;
    /**
     * Corner code read by setWaterMarkParams: 1 left top, 2 right top, 3 right bottom, 4 left
     * bottom. Any other value leaves gravity and margins as they already were in the layout
     * params.
     */
    private int waterMarkPosition = 1;
    private String waterMarkUrl;
    /**
     * Remembered so that a holder given later to setHolderView gets the same flag.
     */
    private boolean zOrderMediaOverlay;
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;
    private LPConstants.LPAspectRatio mixModeAspectRatio = LPConstants.LPAspectRatio.Fit;
    private LPConstants.LPVideoViewType viewType = LPConstants.LPVideoViewType.SURFACE_VIEW;
    protected View holderView;
    protected ImageView ivWaterMark;
    protected Bitmap waterMark;
    /**
     * Non-null once a load has been started. Both onSizeChanged and setWaterMark start a load only
     * while this is null, and setWaterMark(null) resets it.
     */
    protected WaterMarkTarget target;


    public LPVideoView(@NonNull Context context) {
        this(context, null);
    }


    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LPVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        setBackgroundColor(0xFF000000);
    }


    /**
     * Detaches the holder from whatever parent it has, not only from this view, and then drops the
     * reference.
     */
    void clearHolderView(){
        if(holderView!=null){
            if(holderView.getParent()!=null && holderView.getParent() instanceof ViewGroup){
                ((ViewGroup)holderView.getParent()).removeView(holderView);
            }
        }
        holderView = null;
    }

    public LPConstants.LPAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public View getHolderView() {
        return holderView;
    }

    /**
     * Returns aspect ratio video mode in mix mode
     * Default {@link LPConstants.LPAspectRatio#Fit }
     */
    @Deprecated
    public LPConstants.LPAspectRatio getMixModeAspectRatio() {
        return mixModeAspectRatio;
    }

    LPConstants.LPVideoViewType getPreferredViewType() {
        return viewType;
    }

    /**
     * Returns the type of the current holder view, or the preferred type when no holder view is set.
     */
    @Deprecated
    public LPConstants.LPVideoViewType getViewType() {
        if (holderView == null)
            return viewType;
        return SurfaceViewUtils.isSurfaceView(holderView)
                ? LPConstants.LPVideoViewType.SURFACE_VIEW : LPConstants.LPVideoViewType.TEXTURE_VIEW;
    }

    /**
     * The first size change with a URL but no target creates the image as INVISIBLE, unlike
     * setWaterMark, so it stays hidden until setWaterMarkVisibility shows it. Every later size
     * change only repositions.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // do not init ivWaterMark when no watermark url is set
        if(TextUtils.isEmpty(waterMarkUrl)){
            return;
        }
        if(target == null && !TextUtils.isEmpty(waterMarkUrl)) {
            target = new WaterMarkTarget(this);
            ivWaterMark = new ImageView(getContext());
            ivWaterMark.setVisibility(INVISIBLE);
            // When the context is not valid for Glide, no load is made, yet target stays set, so
            // no later call here or in setWaterMark starts one until setWaterMark(null) clears it.
            if (DisplayUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext()).asBitmap().load(waterMarkUrl).into(target);
            }
        }else {
            // make sure resize after layout
            post(() -> resizeWaterMark(videoHeight, videoWidth, h, w));
        }
    }

    /**
     * Measured sizes are 0 until the view has been measured.
     */
    void resizeWaterMark(int videoHeight, int videoWidth){
        resizeWaterMark(videoHeight,videoWidth,getMeasuredHeight(),getMeasuredWidth());
    }

    /**
     * Passing 0 for either video dimension keeps the stored size, so this also just relays out
     * with the known size. It stops early if no image view exists or the bitmap has not arrived;
     * attachWaterMark then lays out with the stored size once it does.
     */
    void resizeWaterMark(int videoHeight, int videoWidth, int viewHeight, int viewWidth){
        if(ivWaterMark == null){
            return;
        }
        if (videoHeight != 0 && videoWidth != 0) {
            this.videoHeight = videoHeight;
            this.videoWidth = videoWidth;
        }
        if(waterMark == null){
            return;
        }
        setWaterMarkParams(viewHeight,viewWidth);
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * The new holder is first removed from any old parent, because addView rejects a child that
     * already has one. The previous holder is removed too, and index 0 keeps the video beneath the
     * watermark.
     */
    void setHolderView(View holderView) {
        if (holderView.getParent() != null && holderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holderView.getParent()).removeView(holderView);
        }
        if (this.holderView != null) {
            if (this.holderView.getParent() != null && this.holderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.holderView.getParent()).removeView(this.holderView);
            }
        }

        this.holderView = holderView;

        // Android applies a SurfaceView's media-overlay flag only before its window is attached,
        // so it is set before addView.
        if(SurfaceViewUtils.isSurfaceView(this.holderView)){
            SurfaceViewUtils.getSurfaceView(this.holderView).setZOrderMediaOverlay(zOrderMediaOverlay);
        }

        addView(this.holderView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets aspect ratio video mode in mix mode
     * Default {@link LPConstants.LPAspectRatio#Fit }
     */
    @Deprecated
    public void setMixModeAspectRatio(LPConstants.LPAspectRatio mixModeAspectRatio) {
        this.mixModeAspectRatio = mixModeAspectRatio;
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Null clears the URL and target and hides the image, but keeps the image view attached and
     * the bitmap. A non-null mark while target is set only updates position and URL. No new load
     * starts, and the new position applies on the next setWaterMarkParams call.
     */
    public void setWaterMark(@Nullable LPEnterRoomNative.LPWaterMark waterMark) {
        if(waterMark == null){
            waterMarkUrl = null;
            target = null;
            if(ivWaterMark != null){
                ivWaterMark.setVisibility(INVISIBLE);
            }
        }else {
            this.waterMarkPosition = waterMark.pos;
            this.waterMarkUrl = waterMark.url;
            if (target == null && !TextUtils.isEmpty(waterMarkUrl)) {
                target = new WaterMarkTarget(this);
                ivWaterMark = new ImageView(getContext());
                ivWaterMark.setVisibility(VISIBLE);
                if (DisplayUtils.isValidContextForGlide(getContext())) {
                    Glide.with(getContext()).asBitmap().load(waterMarkUrl).into(target);
                }
            }
        }
    }


    /**
     * Must only run once ivWaterMark exists, since it is dereferenced below.
     */
    void setWaterMarkParams(int videoViewHeight, int videoViewWidth) {
        if (!sizeHasBeenInit) {
            FILL_TYPE_WATER_MARK_MAX_HEIGHT = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MAX_HEIGHT);
            FILL_TYPE_WATER_MARK_MIN_HEIGHT = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MIN_HEIGHT);
            FILL_TYPE_WATER_MARK_MAX_MARGIN = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MAX_MARGIN);
            FILL_TYPE_WATER_MARK_MIN_MARGIN = DisplayUtils.dip2px(getContext(), FILL_TYPE_WATER_MARK_MIN_MARGIN);
            sizeHasBeenInit = true;
        }

        // Defaults without a video size: height is one sixth of the view height, and each margin
        // is one 24th of the matching view side.
        int marginPanY = 0;
        int height = videoViewHeight / 6;
        int horizontalMargin = videoViewWidth / 24;
        int verticalMargin = videoViewHeight / 24;


        if (videoWidth != 0 && videoHeight != 0) { // avoid division by zero
            if ((float) videoWidth / (float) videoHeight > (float) videoViewWidth / (float) videoViewHeight) {
                // Multiplying before dividing keeps the scale, so a 1280x720 video in a 960-wide
                // view gives 960*720/1280/6 = 90.
                height = videoViewWidth * videoHeight / videoWidth / 6;
                if (aspectRatio != LPConstants.LPAspectRatio.Fill) { // remove blank area
                    // Example: a 1280x720 video in a 960x720 view scales to 960x540, leaving
                    // (720-540)/2 = 90 px blank above and below. marginPanY is -90, a negative
                    // value that marks vertical pan, and verticalMargin becomes 540/24 = 22.
                    marginPanY = -Math.abs((videoViewHeight - videoHeight * videoViewWidth / videoWidth) / 2);
                    horizontalMargin = videoViewWidth/24;
                    verticalMargin = videoViewWidth * videoHeight / videoWidth / 24;
                }
            } else if (aspectRatio != LPConstants.LPAspectRatio.Fill) { // remove blank area
                marginPanY = Math.abs((videoViewWidth - videoWidth * videoViewHeight / videoHeight) / 2);
                verticalMargin = videoViewHeight / 24;
                horizontalMargin = videoViewHeight * videoWidth / videoHeight / 24;
            }
        }

        // Clamped against the px limits. For example, a 12 dp maximum at density 2 caps a margin
        // at 24 px.
        horizontalMargin = Math.min(FILL_TYPE_WATER_MARK_MAX_MARGIN, Math.max(FILL_TYPE_WATER_MARK_MIN_MARGIN, horizontalMargin));
        verticalMargin = Math.min(FILL_TYPE_WATER_MARK_MAX_MARGIN, Math.max(FILL_TYPE_WATER_MARK_MIN_MARGIN, verticalMargin));
        height = Math.min(FILL_TYPE_WATER_MARK_MAX_HEIGHT, Math.max(FILL_TYPE_WATER_MARK_MIN_HEIGHT, height));


        // Null on the first call from attachWaterMark, which runs before addView. The image spans
        // the full view width, and the FIT_START or FIT_END scale type pins the bitmap to the
        // chosen side.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivWaterMark.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(videoViewWidth, height);
        } else {
            lp.width = videoViewWidth;
            lp.height = height;
        }


        // Math.max(marginPanY, 0) adds only positive, horizontal pan and -Math.min(marginPanY, 0)
        // only negative, vertical pan, so at most one of the two shifts the mark inward past the
        // blank area.
        switch (waterMarkPosition) {
            case 1: // left top
                lp.leftMargin = horizontalMargin + Math.max(marginPanY, 0);
                lp.topMargin = verticalMargin - Math.min(marginPanY, 0);
                lp.rightMargin = 0;
                lp.bottomMargin = 0;
                lp.gravity = Gravity.TOP | Gravity.START;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 2: // right top
                lp.leftMargin = 0;
                lp.topMargin = verticalMargin - Math.min(marginPanY, 0);
                lp.rightMargin = horizontalMargin + Math.max(marginPanY, 0);
                lp.bottomMargin = 0;
                lp.gravity = Gravity.TOP | Gravity.END;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 3: // right bottom
                lp.leftMargin = 0;
                lp.topMargin = 0;
                lp.rightMargin = horizontalMargin + Math.max(marginPanY, 0);
                lp.bottomMargin = verticalMargin - Math.min(marginPanY, 0);
                lp.gravity = Gravity.BOTTOM | Gravity.END;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 4: // left bottom
                lp.leftMargin = horizontalMargin + Math.max(marginPanY, 0);
                lp.topMargin = 0;
                lp.rightMargin = 0;
                lp.bottomMargin = verticalMargin - Math.min(marginPanY, 0);
                lp.gravity = Gravity.BOTTOM | Gravity.START;
                ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
                break;
        }

        ivWaterMark.setLayoutParams(lp);
    }

    /**
     * No-op until an image view has been created.
     */
    public void setWaterMarkVisibility(int visibility) {
        if (ivWaterMark != null) {
            ivWaterMark.setVisibility(visibility);
        }
    }

    /**
     * The flag is stored before the check, so a later setHolderView applies it. indexOfChild
     * returns -1 for a null or foreign holder, ending the call there. Otherwise the holder is
     * removed, flagged and re-added at the same index, because the flag takes effect only on
     * attachment.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        this.zOrderMediaOverlay = isMediaOverlay;
        int childIndex = indexOfChild(holderView);
        if(childIndex==-1){
            return;
        }
        if(isMediaOverlay){
            removeView(holderView);
            SurfaceView surfaceView= SurfaceViewUtils.getSurfaceView(holderView);
            if(surfaceView!=null){
                surfaceView.setZOrderMediaOverlay(true);
            }
        }else {
            removeView(holderView);
            SurfaceView surfaceView= SurfaceViewUtils.getSurfaceView(holderView);
            if(surfaceView!=null){
                surfaceView.setZOrderMediaOverlay(false);
            }
        }

        if(holderView!=null && ViewCompat.isAttachedToWindow(holderView) ){
            holderView.invalidate();
        }
        addView(holderView,childIndex,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Unlike the media-overlay flag, this one is not stored, so a holder set later does not
     * receive it, and the holder is not re-added.
     */
    public void setZOrderOnTop(boolean zOrderOnTop){
        SurfaceView surfaceView= SurfaceViewUtils.getSurfaceView(holderView);
        if(surfaceView!=null){
            surfaceView.setZOrderOnTop(zOrderOnTop);
        }
        if(holderView!=null && ViewCompat.isAttachedToWindow(holderView) ){
            holderView.invalidate();
        }
    }

    /**
     * Holds the view weakly so a pending Glide load does not keep it alive. If the view has been
     * collected, the bitmap is dropped.
     */
    static class WaterMarkTarget extends SimpleTarget<Bitmap> {
        private WeakReference<LPVideoView> viewRef;

        WaterMarkTarget(LPVideoView videoView){
            viewRef = new WeakReference<>(videoView);
        }

        /**
         * Runs on the UI thread via post. The image is removed from any previous parent so a
         * second delivered bitmap can be added again. It is laid out before addView and added
         * last, so it draws above the holder. setWaterMarkParams then overrides this scale type
         * for the chosen corner.
         */
        private static void attachWaterMark(LPVideoView view) {
            view.ivWaterMark.setImageBitmap(view.waterMark);
            view.ivWaterMark.setScaleType(ImageView.ScaleType.FIT_START);
            if(view.ivWaterMark.getParent() != null && view.ivWaterMark.getParent() instanceof ViewGroup){
                ((ViewGroup)view.ivWaterMark.getParent()).removeView(view.ivWaterMark);
            }
            view.setWaterMarkParams(view.getMeasuredHeight(),view.getMeasuredWidth());
            view.addView(view.ivWaterMark);
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            LPVideoView videoView = viewRef.get();
            if(videoView ==null){
                return;
            }
            // Stored at once so that resizeWaterMark calls arriving before the posted attach can
            // already lay out.
            videoView.waterMark = resource;
            videoView.post(() -> attachWaterMark(videoView));
        }
    }
}
