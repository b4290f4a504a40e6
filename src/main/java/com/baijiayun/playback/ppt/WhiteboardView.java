/*
 * Renders one page of a playback document as a zoomable background image with drawn shapes layered
 * on top. Pages come from the room's document list. Each page turn clears the shapes and loads the
 * scaled background through Glide, or a local file when playback is offline, rotating through
 * backup image hosts on failure. Once the bitmap arrives, the view requests that page's shapes
 * from the shape view model. The view model calls back through the dispatcher with add, append,
 * update, delete and clear events, which edit the shared shape collections that onDraw paints
 * through the image matrix. Shape models can also be queued and are converted only when
 * resetDisplayRec supplies the page size.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.BJYPlayerSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.ppt.animppt.LPAnimChangeModel;
import com.baijiayun.playback.ppt.photoview.PhotoView;
import com.baijiayun.playback.ppt.util.AliCloudImageUtil;
import com.baijiayun.playback.ppt.util.LPShapeConverter;
import com.baijiayun.playback.util.LPBJUrl;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.videoplayer.DocListViewModelImpl.DocItem;
import com.baijiayun.videoplayer.LogReporter;
import com.baijiayun.videoplayer.ShapeDispatcher;
import com.baijiayun.videoplayer.AppendShape;
import com.baijiayun.videoplayer.BaseShape;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WhiteboardView extends PhotoView implements Whiteboard {
    private static final String TAG = WhiteboardView.class.getCanonicalName();

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParameters();
    }

    /**
     * Size of the loaded background bitmap, set when an image is ready. The offsets are half the
     * gap between view size and image size, e.g. a 1080-pixel-tall view with a 720-pixel image
     * gives an offset of 180.
     */
    private int currentWidth, currentHeight;
    private int offsetHeight, offsetWidth;

    private DocListVM docListVM;
    private ShapeVM shapeVM;
    private boolean isSmallCourseBlackboard; // 是否为小班课背景
    private List<String> backupPicHost;
    private String defaultPicHost;
    private PBRoom pbRoom;
    private boolean isAnimPPT;
    /**
     * Finished shapes in drawing order; a concurrent queue so it can be iterated in onDraw while
     * callbacks add or remove entries.
     */
    private ConcurrentLinkedQueue<BaseShape> shapeList = new ConcurrentLinkedQueue<>();
    /**
     * Shape models queued by setShapeModels, waiting for resetDisplayRec to convert them at a
     * known page size.
     */
    private ConcurrentLinkedQueue<LPShapeModel> shapeModelList = new ConcurrentLinkedQueue<>();
    /**
     * One merged in-progress shape per group id, holding all points received so far; insertion
     * order keeps the draw order stable.
     */
    private LinkedHashMap<String, AppendShape> appendingShapeMap = new LinkedHashMap<>();
    /**
     * Raw append segments per group id, kept sorted by sequence so the merged shape can be rebuilt
     * when a segment arrives out of order.
     */
    private HashMap<String, ArrayList<AppendShape>> appendedShapeMap = new HashMap<>();
    /**
     * Append models waiting, like shapeModelList, for resetDisplayRec.
     */
    private ArrayList<LPShapeModel> appendedShapeModelList = new ArrayList<>();
    /**
     * Failed-load retries for the current page; reset to zero on each page load and capped at
     * three.
     */
    private int retryCount = 0;
    /**
     * Glide target of the latest page load; retries compare against it to drop work from earlier
     * pages.
     */
    private Target<Bitmap> target;
    private PBConstants.LPPPTShowWay pptShowWay;
    /**
     * -1 keeps the original host. It is not reset between pages, so after a failover later pages
     * start on the backup host last used.
     */
    public int backupPicHostIndex = -1; //cdn-ppt 专用

    public void setIsSmallCourseBlackboard(boolean isSmallCourseBlackboard) {
        this.isSmallCourseBlackboard = isSmallCourseBlackboard;
    }

    /**
     * Null rooms are ignored. The dispatcher must be built before newShapeVM because the view
     * model delivers its shape events through it back into this view; start begins that delivery.
     */
    public void attachPBRoom(PBRoom room) {
        if (room == null) {
            return;
        }
        pbRoom = room;
        backupPicHost = pbRoom.getBackupPicHosts();
        defaultPicHost = pbRoom.getDefaultPicHost();
        docListVM = pbRoom.getDocListVM();
        mDocList = docListVM.getDocList();
        shapeDispatcher = new ShapeDispatcher(this);
        shapeVM = pbRoom.newShapeVM(shapeDispatcher);
        shapeVM.start();
    }

    /**
     * Releases the background image and any pending Glide request, destroys the shape view model,
     * and empties every shape collection and the host index, so a later load starts from the
     * primary host.
     */
    @Override
    public void destroy() {
        setImageResource(android.R.color.transparent);
        if (target != null)
            Glide.with(getContext().getApplicationContext()).clear(target);
        docListVM = null;
        if (shapeVM != null) {
            shapeVM.destroy();
            shapeVM = null;
        }
        shapeList.clear();
        shapeModelList.clear();
        backupPicHostIndex = -1;
        appendedShapeModelList.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
    }

    private ShapeDispatcher shapeDispatcher; //接口实现类 动态更新白板

    /**
     * Adds each finished shape not already present by equals. A finished shape supersedes its
     * in-progress stroke, so the append segments and merged shape stored under its group id are
     * dropped.
     */
    @Override
    public void onShapeAdd(List<BaseShape> shapes) {
        for (BaseShape shape : shapes) {
            if (!shapeList.contains(shape)) {
                shapeList.add(shape);

                //save the finished shape if existed and clear the appending data
                appendedShapeMap.remove(shape.groupId);
                appendingShapeMap.remove(shape.groupId);
            }
        }
        invalidate();
    }

    /**
     * Every shape here is cast to AppendShape and merged with its group's earlier segments, with
     * smoothing taken from the shape itself.
     */
    @Override
    public void onShapeAppend(List<BaseShape> shapes) {
        for (BaseShape shape : shapes) {
            AppendShape appendShape = (AppendShape) shape;
            handlerShapeAppend(appendShape, appendShape.smooth);
        }
        invalidate();
    }

    /**
     * Also hides the loading placeholder. postInvalidate lets this run from a thread other than
     * the UI thread, unlike the invalidate used by the other callbacks.
     */
    @Override
    public void onShapeClear() {
        shapeList.clear();
        appendingShapeMap.clear();
        appendedShapeMap.clear();
        isLoading = false;
        postInvalidate();
    }

    /**
     * Replaces the finished shape with the same group id, moving it to the end of the queue so it
     * is drawn last. Shapes without a match are ignored rather than added.
     */
    @Override
    public void onShapeUpdate(List<BaseShape> shapes) {
        for (BaseShape shape : shapes) {
            BaseShape oldShape = null;
            for (BaseShape curShape : shapeList) {
                if (shape.groupId.equals(curShape.groupId)) {
                    oldShape = curShape;
                    break;
                }
            }

            if (oldShape != null) {
                shapeList.remove(oldShape);
                shapeList.add(shape);
            }
        }
        invalidate();
    }

    /**
     * For each non-empty id, removes the first finished shape with that shape id, the segment
     * group whose first segment carries it, and the merged in-progress shape carrying it.
     */
    @Override
    public void onShapeDelete(List<String> shapeIds) {
        for (String shapeId : shapeIds) {
            if (TextUtils.isEmpty(shapeId))
                continue;

            //remove finished shape
            for (BaseShape shape : shapeList) {
                if (shapeId.equals(shape.shapeId)) {
                    shapeList.remove(shape);
                    break;
                }
            }

            //remove appended shape
            String appendedGroupId = "";
            // The group id is found first and removed after the loop, so the hash map is not
            // modified while its entries are iterated.
            for (Map.Entry<String, ArrayList<AppendShape>> appendMap : appendedShapeMap.entrySet()) {
                List<AppendShape> appendShapeList = appendMap.getValue();
                if (appendShapeList != null && !appendShapeList.isEmpty() && appendShapeList.get(0).shapeId.equals(shapeId)) {
                    appendedGroupId = appendShapeList.get(0).groupId;
                    break;
                }
            }
            if (!TextUtils.isEmpty(appendedGroupId)) {
                appendedShapeMap.remove(appendedGroupId);
            }

            //remove appending shape
            String appendingGroupId = "";
            for (Map.Entry<String, AppendShape> appendShapeEntry : appendingShapeMap.entrySet()) {
                if (shapeId.equals(appendShapeEntry.getValue().shapeId)) {
                    appendingGroupId = appendShapeEntry.getValue().groupId;
                    break;
                }

            }
            if (!TextUtils.isEmpty(appendingGroupId)) {
                appendingShapeMap.remove(appendingGroupId);
            }
        }
        invalidate();
    }

    /**
     * Asks the view model for every shape on the given page. For a whiteboard page (doc id "0")
     * the item's width is sent as the second argument, otherwise its docType, matching how
     * loadCurrentPage picks the page number. Out-of-range indexes, null items or a destroyed view
     * model do nothing.
     */
    public void requestPageAllShapes(int page) {
        if (page < mDocList.size() && page >= 0 && mDocList.get(page) != null && shapeVM != null) { //防止数组越界
            if ("0".equals(mDocList.get(page).docId)) {
                shapeVM.requestPageAllShape(mDocList.get(page).docId, mDocList.get(page).width);
            } else {
                shapeVM.requestPageAllShape(mDocList.get(page).docId, mDocList.get(page).docType);
            }
        }
    }

    /**
     * Layers are painted in order: the background via super, then finished shapes, then
     * in-progress strokes over them, then the placeholder centred. For example, a 200-pixel bitmap
     * on a 1000-pixel canvas is drawn at x = 400. Both shape passes use the image matrix so
     * strokes follow zoom and pan.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAllShapes(canvas);
        drawAppendingShape(canvas);
        if (isLoading)
            canvas.drawBitmap(loadingImage, (canvas.getWidth() - loadingImage.getWidth()) / 2,
                    (canvas.getHeight() - loadingImage.getHeight()) / 2, null);
    }

    /**
     * Skips a segment if a finished shape already has the same shape and group ids, or if the
     * segment is already stored. Otherwise the group's segments are re-sorted by sequence and all
     * their points concatenated into the group's merged shape. That shape is created once per
     * group by copying the first segment to arrive; after that only its smoothing flag and points
     * change. Segments arriving as 2 then 1 are sorted to 1, 2 on the second call and the points
     * rebuilt in that order.
     */
    private void handlerShapeAppend(AppendShape appendShape, boolean isMultiple) {
        if (appendShape == null) {
            return;
        }
        //if shape has finished,ignore the append
        boolean ignore = false;
        for (BaseShape shape : shapeList) {
            //id, groupid
            if (shape.shapeId.equals(appendShape.shapeId) && shape.groupId.equals(appendShape.groupId)) {
                ignore = true;
            }
        }
        if (ignore)
            return;

        ArrayList<AppendShape> shapeArr = appendedShapeMap.get(appendShape.groupId);
        if (shapeArr != null && shapeArr.contains(appendShape))
            return;
        if (shapeArr == null) shapeArr = new ArrayList<>();
        shapeArr.add(appendShape);
        Collections.sort(shapeArr, (o1, o2) -> o1.sequence - o2.sequence);
        appendedShapeMap.put(appendShape.groupId, shapeArr);

        ArrayList<PointF> allPoints = new ArrayList<>();
        for (AppendShape shape : shapeArr) {
            allPoints.addAll(shape.getPoints());
        }
        AppendShape curShape = appendingShapeMap.get(appendShape.groupId);
        if (curShape == null) {
            curShape = new AppendShape(null, null);
            curShape.copyFrom(appendShape);
        }
        curShape.setSmooth(isMultiple);
        curShape.setPoints(allPoints);
        appendingShapeMap.put(appendShape.groupId, curShape);
    }

    private void drawAppendingShape(Canvas canvas) {
        if (appendingShapeMap != null && !appendingShapeMap.isEmpty()) {
            for (Map.Entry<String, AppendShape> entry : appendingShapeMap.entrySet()) {
                AppendShape appendShape = entry.getValue();
                if (appendShape.isVisible()) {
                    appendShape.draw(canvas, getImageMatrix());
                }
            }
        }
    }

    private void drawAllShapes(Canvas canvas) {
        if (shapeList == null) {
            return;
        }

        for (BaseShape shape : shapeList) {
            if (shape.isVisible())
                shape.draw(canvas, getImageMatrix());
        }
    }

    /**
     * Converts queued models with the given page size and current offsets and adds them to the
     * finished shapes. Queued append models go through the same merge as live appends, and both
     * queues are emptied. Models the converter cannot turn into a shape are dropped, and the view
     * redraws only if a queue was non-empty.
     */
    @Override
    public void resetDisplayRec(int width, int height) {
        boolean needRefresh = false;
        if (shapeModelList != null && !shapeModelList.isEmpty()) {

            List<BaseShape> convertedShapeList = new ArrayList<>();
            for (LPShapeModel model : shapeModelList) {
                BaseShape localShape = LPShapeConverter.getShapeFromModel(model, width, height, getOffsetWidth(), getOffsetHeight());
                if (localShape != null) {
                    convertedShapeList.add(localShape);
                }
            }
            shapeList.addAll(convertedShapeList);
            shapeModelList.clear();
            needRefresh = true;
        }

        if (!appendedShapeModelList.isEmpty()) {
            for (LPShapeModel model : appendedShapeModelList) {
                AppendShape shape = (AppendShape) LPShapeConverter.getShapeFromModel(model, width, height,
                        getOffsetWidth(), getOffsetHeight());
                handlerShapeAppend(shape, model.smooth);
            }

            appendedShapeModelList.clear();
            needRefresh = true;
        }

        if (needRefresh)
            invalidate();
    }

    /**
     * Models are only queued; they appear after the next resetDisplayRec.
     */
    @Override
    public void setShapeModels(List<LPShapeModel> models) {
        if (shapeModelList != null) {
            shapeModelList.addAll(models);
        }

    }

    @Override
    public void setShapeAppendModels(List<LPShapeModel> list) {
        appendedShapeModelList.addAll(list);
    }

    public void drawLoading(boolean status) {
        isLoading = status;
        invalidate();
    }

    @Override
    public int getCurrentHeight() {
        return currentHeight;
    }

    @Override
    public int getCurrentWidth() {
        return currentWidth;
    }

    /**
     * Offsets apply only to animated PPT pages and are clamped at zero, so an image larger than
     * the view gives no offset.
     */
    @Override
    public int getOffsetWidth() {
        if (!isAnimPPT)
            return 0;
        if (offsetWidth < 0) {
            return 0;
        }
        return offsetWidth;
    }

    @Override
    public int getOffsetHeight() {
        if (!isAnimPPT)
            return 0;
        if (offsetHeight < 0) {
            return 0;
        }
        return offsetHeight;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public String getDocId() {
        return docId;
    }

    /**
     * Null or unchanged values are ignored. SHOW_COVERED stretches the page with FIT_XY,
     * SHOW_FULL_SCREEN keeps its aspect ratio with FIT_CENTER, and other values leave the scale
     * type as it is.
     */
    public void setPPTShowWay(PBConstants.LPPPTShowWay pptShowWay) {
        if (pptShowWay == null || this.pptShowWay == pptShowWay)
            return;

        this.pptShowWay = pptShowWay;

        if (pptShowWay == PBConstants.LPPPTShowWay.SHOW_COVERED) {
            getAttacher().setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (pptShowWay == PBConstants.LPPPTShowWay.SHOW_FULL_SCREEN) {
            getAttacher().setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * The vertical offset uses the last laid-out view height. On a small-class blackboard a height
     * change also clears the shapes and reloads the current page so they are fetched again.
     */
    public void setCurrentHeight(int currentHeight) {
        this.currentHeight = currentHeight;
        offsetHeight = (viewHeight - currentHeight) / 2;
        if (isSmallCourseBlackboard) {
            shapeList.clear();
            loadCurrentPage(mPageIndex);
        }
    }

    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
        offsetWidth = (viewWidth - currentWidth) / 2;
    }

    @Override
    public void setDoubleTapScaleEnable(boolean enable) {
        getAttacher().setDoubleTapScaleEnable(enable);
    }

    private int viewHeight, viewWidth;

    /**
     * View size is recorded only for positive dimensions, so an empty layout pass keeps the last
     * usable size for the offset calculation.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (width > 0 && height > 0) {
            viewHeight = height;
            viewWidth = width;
        }

    }

    public void setAnimPPT(boolean animPPT) {
        isAnimPPT = animPPT;
    }

    /**
     * Sets the doc id and page reported by getDocId and getPage for an animated page.
     */
    public void setIdentity(LPAnimChangeModel lpAnimChangeModel) {
        docId = lpAnimChangeModel.docId;
        page = lpAnimChangeModel.page;
    }

    public void requestPageAllShapes(LPAnimChangeModel lpAnimChangeModel) {
        if (shapeVM == null) {
            return;
        }
        shapeVM.requestPageAllShape(lpAnimChangeModel.docId, lpAnimChangeModel.page);
    }

    public void setDocList(List<DocItem> docList) {
        this.mDocList = docList;
    }

    private List<DocItem> mDocList = new ArrayList<>();

    /**
     * Reloads when the index changes and is below the list size, or always on a small-class
     * blackboard. Because && binds before ||, the second case skips both checks. The index is
     * stored even when loadCurrentPage rejects it as negative.
     */
    public void updatePage(int position, boolean isInit) {
        if (mPageIndex != position && position < mDocList.size()
                || (isSmallCourseBlackboard)) {
            LogReporter.getInstance().logError("静态课件翻页 index=" + position + ", 全部文档数量=" + mDocList.size());
            shapeList.clear();
            loadCurrentPage(position);
            mPageIndex = position;
        }
    }

    /**
     * -1 so that any first page index, including 0, counts as a change.
     */
    private int mPageIndex = -1;
    private Bitmap loadingImage;
    /**
     * Starts true so the placeholder shows until a shape clear or drawLoading(false).
     */
    private boolean isLoading = true;
    /**
     * Passed as both the width and height bound when building the scaled image URL.
     */
    private static final int DEFAULT_PPT_RECT_SIDE_LENGTH = BJYPlayerSDK.STATIC_PPT_DEFAULT_SIZE;


    private String docId;
    private int page;

    /**
     * For a valid index, sets docId and page: a whiteboard's width with -1 mapped to 0, or the
     * document's docType. A small-class blackboard skips non-whiteboard pages entirely; for
     * whiteboards it refreshes shapes at the current size without loading an image. Otherwise it
     * builds the scaled URL, resets the retry count and starts a Glide load through a new target,
     * preloading neighbours when online.
     */
    private void loadCurrentPage(int position) {
        if (position < mDocList.size() && position >= 0) {
            docId = mDocList.get(position).docId;
            if (!"0".equals(docId) && isSmallCourseBlackboard) {
                return;
            }

            if ("0".equals(docId)) {//白板
                page = mDocList.get(position).width == -1 ? 0 : mDocList.get(position).width;
            } else {
                page = mDocList.get(position).docType;
            }
            if (isSmallCourseBlackboard) {
                onShapeClear();
                requestPageAllShapes(position); //获取新的一页的图形
                resetDisplayRec(currentWidth, currentHeight);
                return;
            }


            String url = getBackgroundUrl(position);

            String mPicUrl = AliCloudImageUtil.getScaledUrl(url, "m_lfit",
                    DEFAULT_PPT_RECT_SIDE_LENGTH, DEFAULT_PPT_RECT_SIDE_LENGTH);
            final String loadUrl = mPicUrl;
            BJLog.d(TAG, "loadUrl " + mPicUrl);
            retryCount = 0;
            // The new target replaces the old one, so retries still pending for an earlier page
            // see target != this and stop.
            target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    onShapeClear();

                    setCurrentWidth(resource.getWidth());
                    setCurrentHeight(resource.getHeight());

                    requestPageAllShapes(position); //获取新的一页的图形

                    resetDisplayRec(resource.getWidth(), resource.getHeight());
                    setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                    BJLog.d(TAG, "onLoadCleared " + loadUrl);
                }

                // Schedules a retry after one second while fewer than three have run. retryLoad
                // increments the count, so a page gets at most three retries.
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (retryCount < 3) {
                        postDelayed(() -> retryLoad(loadUrl), 1000);
                    }
                }

                // Moves to the next backup host, wrapping around, and reloads the same scaled URL
                // into this target; with two hosts the index goes -1, 0, 1, 0. Nothing loads if
                // assertNotDestroyed returns true or the context is unusable for Glide.
                private void retryLoad(String loadUrl) {
                    BJLog.d(TAG, "onLoadFailed " + loadUrl);
                    if (PBUtils.assertNotDestroyed(getContext()))
                        return;
                    // A retry left over from a page that is no longer current is dropped.
                    if (target != this)
                        return;

                    String url = loadUrl;
                    if (backupPicHost != null && backupPicHost.size() != 0) {
                        backupPicHostIndex = ++backupPicHostIndex % backupPicHost.size();
                    }

                    url = generateCDNUrl(url, backupPicHostIndex);

                    if (PBUtils.isValidContextForGlide(getContext()))
                        Glide.with(getContext()).asBitmap()
                                .load(url)
                                .into(target);
                    retryCount++;

                    LogReporter.getInstance().logInfo(
                            "静态课件加载失败. 重试地址= " + url + " 重试次数=" + retryCount);
                }

            };

            // The first attempt also uses the current host index, so a page loaded after a
            // failover goes straight to the backup host.
            if (PBUtils.isValidContextForGlide(getContext())) {
                Glide.with(getContext()).asBitmap()
                        .load(generateCDNUrl(mPicUrl, backupPicHostIndex))
                        .into(target);
                if (!pbRoom.isPlaybackOffline()) {
                    preload(position);
                }
            }
        }

    }

    /**
     * Warms Glide's disk cache with the scaled images of the next and previous pages. Out-of-range
     * neighbours yield an empty URL and are skipped, and these URLs keep their original host.
     */
    private void preload(int position) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (!TextUtils.isEmpty(getBackgroundUrl(position + 1))) {
            String mPicUrl = getBackgroundUrl(position + 1);
            mPicUrl = AliCloudImageUtil.getScaledUrl(mPicUrl, "m_lfit",
                    DEFAULT_PPT_RECT_SIDE_LENGTH, DEFAULT_PPT_RECT_SIDE_LENGTH);
            Glide.with(getContext())
                    .asBitmap()
                    .load(mPicUrl)
                    .apply(options)
                    .preload();
        }
        if (!TextUtils.isEmpty(getBackgroundUrl(position - 1))) {
            String url = getBackgroundUrl(position - 1);
            url = AliCloudImageUtil.getScaledUrl(url, "m_lfit",
                    DEFAULT_PPT_RECT_SIDE_LENGTH, DEFAULT_PPT_RECT_SIDE_LENGTH);
            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .preload();
        }

    }

    /**
     * Returns an empty string for out-of-range positions. Offline playback prefers a downloaded
     * file over the item's title URL.
     */
    private String getBackgroundUrl(int position) {
        String url = "";
        if (position < mDocList.size() && position >= 0)
            if (pbRoom.isPlaybackOffline()) {
                url = convertUrlToLocal(mDocList.get(position));
            } else {
                url = mDocList.get(position).title;
            }
        return url;
    }

    /**
     * 获取cdn修改后的URL
     */
    private String generateCDNUrl(String url, int currentPicHostIndex) {
        // Only a valid index into the backup hosts changes the URL, and only when the URL's host
        // equals the default image host. In that case the first occurrence of that host text is
        // replaced with the chosen backup host.
        if (currentPicHostIndex == -1) {
            return url;
        }
        if (backupPicHost == null || backupPicHost.size() == 0) {
            return url;
        }
        if (currentPicHostIndex >= backupPicHost.size()) {
            return url;
        }


        LPBJUrl lpbjUrl = LPBJUrl.parse(url);
        if (!TextUtils.isEmpty(defaultPicHost) &&
                defaultPicHost.equals(lpbjUrl.getHost())) {
            url = url.replaceFirst(lpbjUrl.getHost(), backupPicHost.get(currentPicHostIndex));
        }

        return url;
    }

    /**
     * 返回本地的地址
     */
    private String convertUrlToLocal(DocItem docItem) {
        String url = docItem.title;
        String imageName;
        if (url.contains("@")) {
            imageName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("@"));
        } else {
            imageName = url.substring(url.lastIndexOf("/") + 1);
        }
        String localPath;
        if (pbRoom.tryLocalPPTFile().containsKey(imageName)) {
            localPath = "file://" + pbRoom.tryLocalPPTFile().get(imageName);
            return localPath;
        }
        return url;
    }

    /**
     * Decodes the placeholder bitmap once at construction; onDraw centres it while loading.
     */
    private void initParameters() {
        loadingImage = BitmapFactory.decodeResource(getContext().getResources(),
                com.baijiayun.videoplayer.core.R.drawable.pb_bg_ppt_place_holder);
    }
}
