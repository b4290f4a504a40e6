/*
 * Builds one WhiteboardView per entry of the document list for a ViewPager, loads each page's
 * image with Glide and registers the view with the shared ShapeDispatcher, which also receives
 * every later drawing-setting change. Settings such as colour, stroke width, edit mode and
 * listeners are cached in fields so that pages created later start with the same state the
 * dispatcher already holds. Failed image loads are retried on backup hosts one at a time through
 * the view's backupPicHostIndex. Zooming a page can trigger one higher-resolution reload.
 * destroy() drops the listeners and shape model and stops further list updates and failure
 * retries.
 */
package com.baijiayun.livecore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.whiteboard.ShapeDispatcher;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPBJUrl;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The ViewPager calls instantiateItem and destroyItem as pages enter and leave its window, and
 * each page view is itself the key object it tracks.
 */
class WhiteboardPagerAdapter extends PagerAdapter {

    private PPTView pptView;

    Context context;

    /**
     * Replaced wholesale by setDocList; positions index straight into it, so every lookup below
     * checks bounds first.
     */
    List<LPDocListViewModel.DocModel> docList = new ArrayList<>();

    /**
     * These cached values are copied into each new page in instantiateItem; the matching setters
     * also push them to the dispatcher so pages already on screen follow.
     */
    private boolean flipEnable = true;

    private boolean touchAble = true;

    private boolean isDoubleTapScaleEnable = true;

    private boolean mZoomEnable = true;

    private float shapeStrokeWidth = 4;

    private float customShapeStrokeWidth = 2;

    private ShapeDispatcher shapeDispatcher;

    private ShapeVM shapeVM;

    private int paintColor = Color.parseColor("#FF1795FF");

    private OnViewTapListener onViewTapListener;

    private OnDoubleTapListener onDoubleTapListener;

    private LPConstants.LPPPTShowWay pptShowWay;

    private LPConstants.PPTEditMode pptEditMode = LPConstants.PPTEditMode.Normal;

    private LPConstants.ShapeType shapeType;

    private Whiteboard.OnShapeSelectedListener onShapeSelectedListener;

    private String defaultPicHost;

    List<String> backupPicHosts;

    private boolean isPreviewDoc;

    private static final int staticPptSize = LPConstants.STATIC_PPT_SIZE;
    /**
     * The zoomed-in image size is one and a half times the normal page size, capped at 4096; for
     * example a size of 2048 gives 3072, while 3000 would give 4500 and is cut to 4096.
     */
    static final int maxLoadSize = staticPptSize * 1.5 < 4096 ? (int) (staticPptSize * 1.5) : 4096;

    /**
     * Rebuilt by applyBlackboardSkin on every instantiateItem and drawn beneath the image of blank
     * pages (docId "0").
     */
    LayerDrawable whiteboardSkin;

    /**
     * True only inside setDocList, while notifyDataSetChanged runs, so getItemPosition discards
     * the old pages then and nowhere else.
     */
    private boolean forceReload;

    WhiteboardPagerAdapter(PPTView pptView) {
        this.pptView = pptView;
        context = pptView.getContext();
        shapeDispatcher = pptView.getShapeDispatcher();
        // Animated PPT handling is switched off for the dispatcher as soon as this adapter takes
        // it over.
        shapeDispatcher.setAnimPPTEnabled(false);
        shapeVM = pptView.getShapeVM();
    }

    /**
     * setCustomShapeType only records ShapeMode locally, so callers use this to hand the current
     * mode to the dispatcher.
     */
    void applyPPTEditMode() {
        shapeDispatcher.setPPTEditMode(pptEditMode);
    }

    public void destroy() {
        // Set first so any Glide failure arriving afterwards is swallowed by picLoadListener and
        // no backup retry follows; later setDocList calls are ignored too.
        destroyed.set(true);
        shapeVM = null;
        onViewTapListener = null;
        onDoubleTapListener = null;
        onShapeSelectedListener = null;
    }

    /**
     * The page is unregistered from the dispatcher before being destroyed, so shape events stop
     * reaching it, and its bitmap reference is then dropped.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 图片销毁
        LPLogger.e("Glide destroyItem", "destroyItem position=" + position);
        container.removeView((View) object);
        if (object instanceof Whiteboard) {
            shapeDispatcher.removeWhiteboard((Whiteboard) object);
            ((Whiteboard) object).destroy();
            ((WhiteboardView) object).setImageBitmap(null);
        }
    }

    void forceTouchEnd() {
        shapeDispatcher.forceTouchEnd();
    }

    @Override
    public int getCount() {
        return docList.size();
    }


    /**
     * Returning POSITION_NONE makes the pager throw away the page and create it again; otherwise
     * the default keeps existing pages.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (forceReload) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    ShapeVM getShapeVM() {
        return shapeVM;
    }

    /**
     * Configures the page from the cached settings and the live room's partner config and current
     * user role, then starts the image load and registers the page with the dispatcher and the
     * container. Shapes are requested only once a bitmap has arrived, because the page's width and
     * height come from that bitmap.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 图片加载
        LPLogger.d("Glide instantiateItem", "instantiateItem position=" + position);

        WhiteboardView whiteboardView = new WhiteboardView(context);
        whiteboardView.setIdentity(docList.get(position).docId, docList.get(position).index, docList.get(position).pageId);
        whiteboardView.setPreviewDoc(isPreviewDoc);
        whiteboardView.setShapeSendListener(pptView);
        whiteboardView.setCurrentIndex(position);
        whiteboardView.setPPTAuth(pptView.getPPTAuth());
        whiteboardView.setOnPageSelectedListener(pptView);
        whiteboardView.setFlipEnable(flipEnable);
        whiteboardView.setPPTShowWay(pptShowWay);
        whiteboardView.setOnViewTapListener(onViewTapListener);
        whiteboardView.setOnDoubleTapListener(onDoubleTapListener);
        whiteboardView.setTouchAble(touchAble);
        whiteboardView.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        whiteboardView.setOnWindowSizeListener(pptView);
        whiteboardView.setBackgroundColor(pptView.getPPTBgColor());
        whiteboardView.setShapeColor(paintColor);
        whiteboardView.setZoomable(mZoomEnable);
        whiteboardView.setShapeStrokeWidth(shapeStrokeWidth);
        whiteboardView.setCustomShapeType(shapeType);
        whiteboardView.setPPTEditMode(pptEditMode);
        whiteboardView.setEnableStudentOperatePaint(pptView.getLiveRoom().getPartnerConfig().enableStudentOperatePaint);
        whiteboardView.setEnableEraseTeacherPaint(pptView.getLiveRoom().getPartnerConfig().enableEraseTeacherPaint);
        whiteboardView.setUserRole(pptView.getLiveRoom().getCurrentUser().getType());
        whiteboardView.setCustomShapeStrokeWidth(customShapeStrokeWidth);
        whiteboardView.setOnShapeSelectedListener(onShapeSelectedListener);
        whiteboardView.setTag(position);

        applyBlackboardSkin(context);

        final String picUrl = getPageUrl(position);
        // A docId of "0" marks a blank whiteboard page, whose image is layered over the board skin
        // and whose shapes are keyed by pageId instead of index.
        final boolean isBlankPage = TextUtils.equals("0", docList.get(position).docId);
        if (!LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE) {
            // 放大时加载一次更高分辨率的图片
            whiteboardView.setOnScaleChangedListener((newScale, x, y) -> {
                // The flag is set straight after the request is made, so each page asks for its
                // larger image at most once, even when no request could be started.
                if (!whiteboardView.isLoadLargePic) {
                    String largePicUrl = AliCloudImageUtil.getScaledUrl(docList.get(position).url, "m_lfit", maxLoadSize, maxLoadSize);
                    SimpleTarget<Bitmap> largePicLoadTarget = new SimpleTarget<Bitmap>() {
                        // Shapes are cleared and requested again only after the new bitmap's size
                        // is stored, so they are redrawn against the larger dimensions.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            whiteboardView.onShapeClear();
                            whiteboardView.setCurrentWidth(resource.getWidth());
                            whiteboardView.setCurrentHeight(resource.getHeight());
                            requestPageShapes(position);

                            whiteboardView.resetDisplayRec(resource.getWidth(), resource.getHeight());
                            // The scale is read before the bitmap is swapped and then restored at
                            // the gesture's focus point; a scale the view refuses throws
                            // IllegalArgumentException, which is dropped so the new image still
                            // shows.
                            float oldScale = whiteboardView.getScale();
                            if (isBlankPage) {
                                BitmapDrawable ppt = new BitmapDrawable(container.getResources(), resource);
                                whiteboardView.setImageDrawable(new LayerDrawable(new Drawable[]{whiteboardSkin, ppt}));
                            } else {
                                whiteboardView.setImageBitmap(resource);
                            }
                            try {
                                whiteboardView.setScale(oldScale, x, y, false);
                            } catch (IllegalArgumentException ignored) {

                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Posted to the view's thread, the retry reuses this same target but
                            // reloads picUrl, the page's normal-size address, on the next backup
                            // host.
                            whiteboardView.post(() -> retryLoadWithBackupHost(whiteboardView, picUrl, this));
                        }
                    };
                    whiteboardView.setTarget(largePicLoadTarget);
                    if (canLoadImages(context)) {
                        Glide.with(context)
                                .asBitmap()
                                .load(replaceHostWithBackup(largePicUrl, whiteboardView.backupPicHostIndex))
                                .listener(picLoadListener)
                                .into(largePicLoadTarget);
                    }
                    whiteboardView.isLoadLargePic = true;
                }
            });
        }
        SimpleTarget<Bitmap> picLoadTarget;
        // Same handling as the larger-image target but without scale restoring, since it delivers
        // the page's first image.
        picLoadTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                whiteboardView.onShapeClear();
                whiteboardView.setCurrentWidth(resource.getWidth());
                whiteboardView.setCurrentHeight(resource.getHeight());
                requestPageShapes(position);

                whiteboardView.resetDisplayRec(resource.getWidth(), resource.getHeight());
                if (isBlankPage) {
                    BitmapDrawable ppt = new BitmapDrawable(container.getResources(), resource);
                    whiteboardView.setImageDrawable(new LayerDrawable(new Drawable[]{whiteboardSkin, ppt}));
                } else {
                    whiteboardView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                whiteboardView.post(() -> retryLoadWithBackupHost(whiteboardView, picUrl, this));
            }
        };
        whiteboardView.setTarget(picLoadTarget);
        // Starting a Glide request on an Activity that is finishing or destroyed throws, so the
        // load is skipped then and the page stays empty.
        if (canLoadImages(context)) {
            Glide.with(context)
                    .asBitmap()
                    .load(replaceHostWithBackup(picUrl, whiteboardView.backupPicHostIndex))
                    .listener(picLoadListener)
                    .into(picLoadTarget);
        }
        // Registered before being added to the container, so the dispatcher already knows the page
        // once it is on screen.
        shapeDispatcher.addWhiteboard(whiteboardView);
        container.addView(whiteboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return whiteboardView;
    }


    void invalidateCurrentPage() {
        shapeDispatcher.invalidateCurrentPage();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Page views are returned as their own key objects, so identity is enough.
        return view == object;
    }

    void setDefaultPicHost(String defaultPicHost) {
        this.defaultPicHost = defaultPicHost;
    }

    void sendDrawTextConfirmed(String shapeId, String text) {
        shapeDispatcher.sendDrawTextConfirmed(shapeId, text);
    }

   void setCustomShapeStrokeWidth(float width) {
        this.customShapeStrokeWidth = width;
        shapeDispatcher.setCustomShapeStrokeWidth(width);
    }

    /**
     * A null type is ignored and leaves the current mode unchanged; any other type also switches
     * the cached mode to ShapeMode, which reaches the dispatcher only through applyPPTEditMode or
     * a new page.
     */
    void setCustomShapeType(LPConstants.ShapeType type) {
        if (type == null) {
            return;
        }
        this.shapeType = type;
        pptEditMode = LPConstants.PPTEditMode.ShapeMode;
        shapeDispatcher.setCustomShapeType(type);
    }

    void setDoubleTapScaleEnable(boolean isDoubleTapScaleEnable) {
        this.isDoubleTapScaleEnable = isDoubleTapScaleEnable;
        shapeDispatcher.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
    }

    void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        shapeDispatcher.setOnDoubleTapListener(onDoubleTapListener);
    }

    /**
     * Only stored, so it reaches pages created after this call and not those already built.
     */
    public void setOnShapeSelectedListener(Whiteboard.OnShapeSelectedListener listener) {
        onShapeSelectedListener = listener;
    }

    void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
        shapeDispatcher.setOnViewTapListener(listener);
    }

    /**
     * Not cached here; new pages read the authority straight from pptView.
     */
    void setPPTAuth(boolean pptAuth) {
        shapeDispatcher.setPPTAuth(pptAuth);
    }

    void setPPTEditMode(LPConstants.PPTEditMode editMode) {
        this.pptEditMode = editMode;
        shapeDispatcher.setPPTEditMode(editMode);
    }

    void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        shapeDispatcher.setPaintColor(paintColor);
    }

    void setPaintTextSize(int textSize) {
        shapeDispatcher.setPaintTextSize(textSize);
    }

    public void setPreviewDoc(boolean previewDoc) {
        isPreviewDoc = previewDoc;
    }

    void setShapeStrokeWidth(float strokeWidth) {
        this.shapeStrokeWidth = strokeWidth;
        shapeDispatcher.setShapeStrokeWidth(strokeWidth);
    }

    void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
        shapeDispatcher.setTouchAble(touchAble);
    }

    void setZoomable(boolean zoomable) {
        this.mZoomEnable = zoomable;
        shapeDispatcher.setZoomable(zoomable);
    }

    /**
     * A fresh skin is loaded each time and tinted with the room's blackboard colour; if that
     * colour is missing or does not parse, the exception is caught and the skin keeps its untinted
     * look.
     */
    private void applyBlackboardSkin(Context context){
        whiteboardSkin = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.livecore_whiteboard_skin);
        try {
            int colorBlackboard = Color.parseColor(pptView.getLiveRoom().getCustomColor().blackboardColor);
            whiteboardSkin.setTint(colorBlackboard);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an earlier non-empty list, forceReload makes every existing page be rebuilt during this
     * notifyDataSetChanged; it is reset afterwards so later page moves keep their views. A first,
     * empty-to-filled load skips the forced discard.
     */
    public void setDocList(List<LPDocListViewModel.DocModel> docModels) {
        if (destroyed.get()) {
            return;
        }
        if (this.docList != null && !docList.isEmpty()) {
            forceReload = true;
        }
        this.docList = docModels;
        notifyDataSetChanged();
        forceReload = false;
    }

    /**
     * Teachers and assistants, and other users when the partner config allows erasing teacher
     * paint, erase every shape on the page; everyone else gets eraseFilterShapes with the Teacher
     * and Assistant types. An empty id string means nothing was erased and nothing is sent to the
     * shape model.
     */
    void eraseShape(String docId, int page) {
        String markIds;
        if (pptView.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher || pptView.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            markIds = shapeDispatcher.eraseShapes(docId, page);
        } else {
            if (pptView.getLiveRoom().getPartnerConfig().enableEraseTeacherPaint) {
                markIds = shapeDispatcher.eraseShapes(docId, page);
            } else {
                markIds = shapeDispatcher.eraseFilterShapes(docId, page, LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant);
            }
        }
        if (TextUtils.isEmpty(markIds)) {
            return;
        }
        shapeVM.eraseShape(new LPResRoomShapeDelModel(docId, page, markIds));
    }

    Target<Bitmap> preloadTarget;

    /**
     * Shared by every page load and retry. Failures are logged, and after destroy() it returns
     * true, which in Glide stops the target's onLoadFailed, so no backup retry runs. Otherwise it
     * returns false and the target handles the failure.
     */
    RequestListener<Bitmap> picLoadListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            if (e != null) {
                LPLogger.d("bjy", "glide onLoadFailed url=" + model + " exception=" + e.getMessage());
                e.printStackTrace();
            }
            if (destroyed.get()) {
                return true;
            }
            AliYunLogHelper.getInstance().addErrorLog("glide onLoadFailed url=" + model + ", exception=" + (e == null ? "" : e.getMessage()));
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            return handleResourceReady(resource, model, target, dataSource, isFirstResource);
        }

        // Returning false lets Glide go on to deliver the bitmap to the target's onResourceReady.
        public boolean handleResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    };

    private AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * A null context gives false, a non-Activity context gives true, and an Activity gives true
     * only while it is neither finishing nor destroyed.
     */
    boolean canLoadImages(Context context) {
        boolean valid = false;
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                valid = !activity.isFinishing() && !activity.isDestroyed();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    void setFlipEnable(boolean flipEnable) {
        this.flipEnable = flipEnable;
        shapeDispatcher.changePPTFlipEnable(flipEnable);
    }

    void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        this.pptShowWay = pptShowWay;
        shapeDispatcher.setPPTShowWay(pptShowWay);
    }

    /**
     * Out-of-range positions, null entries and an adapter whose shape model was cleared by
     * destroy() are ignored; blank pages are addressed by pageId, other pages by index.
     */
    void dispatchMotionEvent(int position, LPMotionEvent lpMotionEvent) {
        if (position >= docList.size() || position < 0) {
            return;
        }
        if (docList.get(position) == null) {
            return;
        }
        if (shapeVM == null) {
            return;
        }

        if ("0".equals(docList.get(position).docId)) {
            shapeDispatcher.onZXYBMotionEvent(docList.get(position).docId, docList.get(position).pageId, lpMotionEvent);
        } else {
            shapeDispatcher.onZXYBMotionEvent(docList.get(position).docId, docList.get(position).index, lpMotionEvent);
        }
    }

    /**
     * An index of -1, no backup hosts or an index past the list leave the URL as it is. The host
     * is swapped only when the URL's host equals defaultPicHost, and only its first occurrence in
     * the string is replaced; with hosts [h0, h1] and index 1, the default host becomes h1.
     */
    final String replaceHostWithBackup(String origin, int backupPicIndex) {
        if (backupPicIndex == -1) return origin;
        if (backupPicHosts == null || backupPicHosts.size() == 0) {
            return origin;
        }
        if (backupPicIndex >= backupPicHosts.size()) {
            return origin;
        }
        LPBJUrl lpbjUrl = LPBJUrl.parse(origin);
        if (!TextUtils.isEmpty(defaultPicHost) && defaultPicHost.equals(lpbjUrl.getHost())) {
            String replaced = origin.replaceFirst(lpbjUrl.getHost(), backupPicHosts.get(backupPicIndex));
            origin = replaced;
        }
        return origin;
    }

    /**
     * The index is bumped before loading, so with two backup hosts the retries stop once the index
     * has reached 1.
     */
    private void retryLoadWithBackupHost(WhiteboardView whiteboardView, String picUrl, Target<Bitmap> target) {
        // A page without an image url (a blank whiteboard page) has nothing to fetch again.
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        // Each backup host is tried once, in order; after the last one (or with none) no further
        // request is made.
        if (backupPicHosts == null || whiteboardView.backupPicHostIndex + 1 >= backupPicHosts.size()) {
            return;
        }
        whiteboardView.backupPicHostIndex++;
        if (canLoadImages(context)) {
            Glide.with(context)
                    .asBitmap()
                    .load(replaceHostWithBackup(picUrl, whiteboardView.backupPicHostIndex))
                    .listener(picLoadListener)
                    .into(target);
        }
    }

    // 请求指定页的白板数据
    void requestPageShapes(int position) {
        // Same guards and blank-page keying as dispatchMotionEvent; the answer comes back through
        // the shape model, not through this method.
        if (position >= docList.size() || position < 0) {
            return;
        }
        if (docList.get(position) == null) {
            return;
        }
        if (shapeVM == null) {
            return;
        }

        if ("0".equals(docList.get(position).docId)) {
            shapeVM.requestPageAllShape(docList.get(position).docId, docList.get(position).pageId);
        } else {
            shapeVM.requestPageAllShape(docList.get(position).docId, docList.get(position).index);
        }
    }

    void preloadPage(int position, RequestListener<Bitmap> picLoadListener) {
        // Clearing the earlier preload first keeps at most one preload request alive at a time.
        if (this.preloadTarget != null) {
            Glide.with(context).clear(preloadTarget);
        }
        RequestOptions requestOptions = new RequestOptions();
        String s = getPageUrl(position);
        // A page with no image (a whiteboard page) gives an empty URL: nothing is preloaded, and
        // the listener hears of it as a failed load, so the pager still turns.
        if (!TextUtils.isEmpty(s)) {
            // The preload uses the plain page URL, without backup-host replacement.
            preloadTarget = Glide.with(context)
                    .asBitmap()
                    .load(s)
                    .listener(picLoadListener)
                    .apply(requestOptions)
                    .preload();
        } else {
            picLoadListener.onLoadFailed(null, s, null, false);
        }
    }

    void setBackupPicHosts(List<String> backupPicHosts) {
        this.backupPicHosts = backupPicHosts;
    }

    /**
     * Out-of-range positions give an empty URL. Otherwise the original URL is returned when
     * SHOW_STATIC_PPT_ORIGIN_SIZE is set, or one scaled to fit inside a staticPptSize square box.
     */
    private String getPageUrl(int position) {
        if (position >= docList.size() || position < 0) {
            return "";
        }
        String scaledUrl = "";
        if (LPConstants.SHOW_STATIC_PPT_ORIGIN_SIZE) {
            scaledUrl = docList.get(position).url;
        } else {
            scaledUrl = AliCloudImageUtil.getScaledUrl(docList.get(position).url, "m_lfit", staticPptSize, staticPptSize);
        }
        return scaledUrl;
    }
}
