/*
 * Runs a scrollable blackboard for the live room: a WhiteboardView, sized to several blackboard
 * pages, sits inside a scroll view. Local drawing, from gestures on the view or from packets
 * passed to setOnTouchEvent, comes back through the view's send callbacks. Those callbacks turn
 * each shape into a model for doc id "0", page 0 and pass it to the shape view model. Shapes from
 * the room return through the receiver built in initListener and are converted to view coordinates
 * and drawn. Image shapes are drawn only after their bitmap loads and are also kept in a list that
 * is published on the router. Scroll position is shared as a ratio: a teacher's scroll stops are
 * sent as doc updates, and scrollTo applies incoming ones.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDocUpdateExtraModel;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.LPWhiteboardViewInfo;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.Whiteboard;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.LaserShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.ppt.whiteboard.shape.TextShape;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPShapeViewModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlackImageWindow implements ShapePaint.IShapePaintListener {
    private BlackboardScrollView scrollView;
    private WhiteboardView whiteboardView;
    private IRouter iRouter;
    private ShapeVM shapeVM;
    private ShapeVM.LPShapeReceiverListener lpShapeReceiverListener;
    /**
     * Image shapes currently on the board, in arrival order. The same list object is published on
     * the router under BitmapShapeList, so listeners see later adds and removes. It is emptied on
     * a full redraw or a clear, and set to null by onDestroy.
     */
    private List<Shape> bitmapShapes = new ArrayList<>();
    /**
     * Scroll position as a fraction of the scroll view height. It is set by scrollTo and by local
     * scroll stops. Page turns, laser offsets and touch offsets are all derived from it.
     */
    private float ratio = 0;
    /**
     * Full pixel height of the whiteboard across all pages, set by initWhiteBoardHeight. Full
     * redraws convert shapes with this height instead of the measured one.
     */
    private int whiteBoardHeight;

    /**
     * Reused for every packet passed to setOnTouchEvent rather than allocated per event.
     */
    private final LPMotionEvent lpMotionEvent = new LPMotionEvent();

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Present only for users who are neither teacher nor assistant; it drives whether the view
     * accepts drawing.
     */
    private Disposable paintAuthDisposable;

    private ShapePaint shapePaint;
    private Disposable disposableOfBdsRepaint;

    private Context context;

    /**
     * The router is taken only when the context is a RouterListener; otherwise iRouter stays null.
     * The view is then built without role settings, and initListener would fail on its first
     * router call.
     */
    public BlackImageWindow(Context context) {
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
            // Publishes the list reference up front, so subscribers hold the same list that later
            // shape events fill.
            iRouter.getSubjectByKey(EventKey.BitmapShapeList).onNext(bitmapShapes);
        }
        // The view is built before this.context is assigned, so view setup relies on the
        // parameter, not the field.
        scrollView = onCreateView(context);
        this.context = context;
    }

    /**
     * Chooses the page count from partner config: the one-on-one value for the ONEONONE template,
     * the general value otherwise. Callers divide by this count, so it is expected to be positive.
     */
    private int getBlackboardPages() {
        return iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE
                ? iRouter.getLiveRoom().getPartnerConfig().live1v1BlackboardPages
                : iRouter.getLiveRoom().getPartnerConfig().liveBlackboardPages;
    }

    private BlackboardScrollView onCreateView(Context context) {
        BlackboardScrollView blackboardScrollView = new BlackboardScrollView(context);
        blackboardScrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // fillViewport stretches the child to at least the viewport height even before
        // initWhiteBoardHeight sets the real height.
        blackboardScrollView.setFillViewport(true);
        blackboardScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        blackboardScrollView.setSmoothScrollingEnabled(true);

        whiteboardView = new WhiteboardView(context);
        // Starts from an empty board, so the first full redraw is the only source of shapes.
        whiteboardView.onShapeClear();
        whiteboardView.setZoomable(false);
        whiteboardView.setPCBlackboard(true);
        // Role and student-paint settings are applied only when a router was found in the
        // constructor.
        if (iRouter != null) {
            whiteboardView.setUserRole(iRouter.getLiveRoom().getCurrentUser().getType());
            whiteboardView.setEnableStudentOperatePaint(iRouter.getLiveRoom().getPartnerConfig().enableStudentOperatePaint);
        }
        whiteboardView.setAdjustViewBounds(true);
        whiteboardView.setShowPaintOwnerEnable(true);
        whiteboardView.setDrawingRectShapePaintColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        // A tapped image shape is forwarded to the router under BitmapShapeSelected.
        whiteboardView.setOnBitmapShapeListener(it -> {
            iRouter.getSubjectByKey(EventKey.BitmapShapeSelected).onNext(it);
        });
        whiteboardView.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public void onDoubleTapConfirmed() {
            }

            @Override
            public void onDoubleTapOnShape(Shape shape) {
                // Double taps on shapes are treated as text edits: the shape is cast to TextShape,
                // and its text is sent under EditTextShape.
                iRouter.getSubjectByKey(EventKey.EditTextShape).onNext(((TextShape) shape).getText());
            }
        });
        // Taps on the empty background are reported as a single boolean event.
        whiteboardView.setOnViewTapListener((view, x, y) -> {
            if (iRouter != null) {
                iRouter.getSubjectByKey(EventKey.BgSingleTapConfirmed).onNext(true);
            }
        });
        whiteboardView.setShapeSendListener(new WhiteboardView.LPShapeSendListener() {
            // Each callback below wraps the converted shape with doc id "0" and page 0, because
            // the blackboard has no document or page of its own. Vertical position within the
            // board is carried by the model coordinates.
            @Override
            public void sendShape(Shape shape, LPWhiteboardViewInfo lpWhiteboardViewInfo) {
                LPResRoomShapeSingleModel lpResRoomShapeSingleModel = new LPResRoomShapeSingleModel();
                // Converts with the full measured size, and passes 0 as the last argument for
                // doodles and 1 for every other shape.
                LPShapeModel lpShapeModel = LPShapeConverter.getModelFromShape(shape,
                        whiteboardView.getMeasuredWidth(),
                        whiteboardView.getMeasuredHeight(),
                        lpWhiteboardViewInfo.offsetWidth, lpWhiteboardViewInfo.offsetHeight,
                        !(shape instanceof DoodleShape) ? 1 : 0);
                lpResRoomShapeSingleModel.shape = lpShapeModel;
                lpResRoomShapeSingleModel.docId = "0";
                lpResRoomShapeSingleModel.page = 0;
                lpShapeModel.dashType = lpWhiteboardViewInfo.dashType;
                // hasAppend is passed through from the view info; the view model decides how to
                // use it.
                shapeVM.requestShapeAdd(lpResRoomShapeSingleModel, lpWhiteboardViewInfo.hasAppend);
            }

            @Override
            public void shapeUpdate(List<Shape> list, LPWhiteboardViewInfo lpWhiteboardViewInfo) {
                // A null or empty update sends nothing.
                if (list == null || list.size() == 0) return;
                LPResRoomShapeMultipleModel lpResRoomShapeSingleModel = new LPResRoomShapeMultipleModel();
                List<LPShapeModel> lpShapeModelList = new ArrayList<>();
                for (Shape shape : list) {
                    LPShapeModel lpShapeModel = LPShapeConverter.getModelFromShape(shape,
                            whiteboardView.getMeasuredWidth(),
                            whiteboardView.getMeasuredHeight(),
                            lpWhiteboardViewInfo.offsetWidth,
                            lpWhiteboardViewInfo.offsetHeight, 1);
                    lpShapeModelList.add(lpShapeModel);
                }
                lpResRoomShapeSingleModel.shapeList = lpShapeModelList;
                lpResRoomShapeSingleModel.docId = "0";
                lpResRoomShapeSingleModel.page = 0;
                shapeVM.requestShapeUpdate(lpResRoomShapeSingleModel);
            }

            @Override
            public boolean eraseShape(Shape shape, String docId, int page) {
                // The docId argument is ignored; doc "0" is always used with the given page.
                // Returning true reports the erase as handled.
                shapeVM.eraseShape(new LPResRoomShapeDelModel("0", page, shape.id));
                return true;
            }

            // Sends one part of a shape being drawn. index gives its place in the sequence and
            // isEnd marks the last part, as set by the view.
            @Override
            public void sendShapeAppend(Shape shape, LPWhiteboardViewInfo lpWhiteboardViewInfo, int index) {
                LPResRoomShapeSingleModel lpResRoomShapeSingleModel = new LPResRoomShapeSingleModel();
                // Always passes 0 as the last argument, unlike sendShape, which passes 1 for
                // shapes that are not doodles.
                LPShapeModel lpShapeModel = LPShapeConverter.getModelFromShape(shape,
                        whiteboardView.getMeasuredWidth(),
                        whiteboardView.getMeasuredHeight(),
                        lpWhiteboardViewInfo.offsetWidth, lpWhiteboardViewInfo.offsetHeight, 0);

                lpResRoomShapeSingleModel.shape = lpShapeModel;
                lpResRoomShapeSingleModel.docId = "0";
                lpResRoomShapeSingleModel.page = 0;
                lpShapeModel.index = index;
                lpShapeModel.isEnd = lpWhiteboardViewInfo.isEnd;
                shapeVM.requestShapeAppend(lpResRoomShapeSingleModel);
            }

            @Override
            public void laserShapeUpdate(Shape shape, LPWhiteboardViewInfo lpWhiteboardViewInfo) {
                // A null shape, or a hover trace while the partner config hides traces before
                // drawing, sends nothing.
                if (shape == null)  {
                    return;
                }
                if (shape.isHoverTrace && !iRouter.getLiveRoom().getPartnerConfig().livePainterShowTraceBeforeDraw) {
                    return;
                }
                LPResRoomShapeSingleModel lpResRoomShapeSingleModel = new LPResRoomShapeSingleModel();
                // Laser coordinates are relative to one page, so the height is the measured height
                // divided by the page count. The scroll offset is added to the vertical offset.
                // Example: measured height 4000 with 4 pages gives 1000; ratio 0.25 with a scroll
                // view height of 4000 adds 1000.
                LPShapeModel lpShapeModel = LPShapeConverter.getModelFromShape(shape,
                        whiteboardView.getMeasuredWidth(),
                        whiteboardView.getMeasuredHeight() / getBlackboardPages(),
                        lpWhiteboardViewInfo.offsetWidth,
                        lpWhiteboardViewInfo.offsetHeight + Math.round(ratio * blackboardScrollView.getScrollViewHeight()), 1);
                // When traces are shown, a hover trace is sent as a Doodle type with its paint
                // colour as the stroke style.
                if (shape.isHoverTrace && iRouter.getLiveRoom().getPartnerConfig().livePainterShowTraceBeforeDraw) {
                    lpShapeModel.setShapeType(LPConstants.ShapeType.Doodle);
                    lpShapeModel.strokeStyle = LPShapeConverter.getColorHex(shape.getPaint().getColor());
                }
                lpResRoomShapeSingleModel.shape = lpShapeModel;
                lpResRoomShapeSingleModel.docId = "0";
                lpResRoomShapeSingleModel.page = 0;
                // Only LaserShape instances are sent; any other shape that reaches here is
                // converted but dropped.
                if (shape instanceof LaserShape) {
                    shapeVM.requestShapeLaserUpdate(lpResRoomShapeSingleModel);
                }
            }
        });
        whiteboardView.setOnShapeSelectedListener(shape -> {
            iRouter.getSubjectByKey(EventKey.Action2ShapeSelected).onNext(shape);
        });
        // The whiteboard sits in a LinearLayout so that initWhiteBoardHeight can later give it
        // LinearLayout params with a fixed height.
        blackboardScrollView.addView(onCreateInnerView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        blackboardScrollView.setScrollViewListener(new BlackboardScrollView.ScrollViewListener() {

            // The ratio is saved before it is sent, so page turns and laser offsets use the
            // position where scrolling stopped.
            @Override
            public void onScrollStopped(float ratio) {
                BlackImageWindow.this.ratio = ratio;
                // Only teachers actually send it; other users only update their local ratio.
                sendScrollSignal(ratio);
            }

            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
            }
        });
        return blackboardScrollView;
    }


    /**
     * Sends the scroll position as a doc update for doc "0", page 0, step 0. The ratio travels as
     * its decimal string in scrollTop. It is sent only when a router exists and the current user
     * is a Teacher; for anyone else this is a no-op.
     */
    private void sendScrollSignal(float ratio) {
        if (iRouter != null && iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            LPResRoomDocUpdateModel model = new LPResRoomDocUpdateModel();
            model.docId = "0";
            LPDocUpdateExtraModel extraModel = new LPDocUpdateExtraModel();
            extraModel.page = 0;
            extraModel.step = 0;
            extraModel.scrollTop = String.valueOf(ratio);
            model.docUpdateExtraModel = extraModel;
            iRouter.getLiveRoom().getDocListVM().requestDocUpdate(model);
        }
    }

    /**
     * Wraps the whiteboard so its height can be set through LinearLayout params.
     */
    private LinearLayout onCreateInnerView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.addView(whiteboardView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return linearLayout;
    }

    /**
     * Feeds an external touch packet into the whiteboard after mapping it onto the board. Nothing
     * happens after onDestroy, because whiteboardView is then null.
     */
    public void setOnTouchEvent(android_serialport_api.c_2 packet) {
        if (whiteboardView != null) {
            // Height of one page. Example: a board height of 2000 with 4 pages gives 500. A zero
            // board height makes this 0, so every ty value is clamped to 0.
            float offset = 1.0F * whiteBoardHeight / getBlackboardPages();
            // The packet's ty is capped at one page height, so a value of 620 becomes 500 in the
            // example above.
            if (packet.ty >= offset) {
                packet.ty = offset;
            }
            // The scroll offset moves the point onto the visible page. With ratio 0.5 and a scroll
            // view height of 1200, 600 is added, so 500 becomes 1100.
            packet.ty += Math.round(ratio * scrollView.getScrollViewHeight());
            // The shared event is overwritten each call, so it is only valid until the next packet
            // arrives.
            lpMotionEvent.setXyDataPacket(packet);
            whiteboardView.onTouchEvent(lpMotionEvent);
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode pptEditMode) {
        whiteboardView.setPPTEditMode(pptEditMode);
    }

    /**
     * Returns null after onDestroy; the image-load callbacks in drawAllShape check this.
     */
    public View getView() {
        return scrollView;
    }

    public WhiteboardView getWhiteboardView() {
        return whiteboardView;
    }

    /**
     * Runs once: later calls return at once because the receiver already exists. It needs a
     * router, and it uses the measured view size, so it should run after layout.
     */
    public void initListener() {
        if (lpShapeReceiverListener != null) {
            return;
        }
        // Only teachers may scroll the board by hand; other users follow the position sent through
        // scrollTo.
        if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Teacher) {
            scrollView.setForbidScroll();
        }
        lpShapeReceiverListener = new ShapeVM.LPShapeReceiverListener() {
            // Handles one new shape from the room. Shapes for any doc id other than "0" are
            // ignored.
            @Override
            public void updateShapeInfo(LPResRoomShapeSingleModel lpResRoomShapeSingleModel) {
                // When the shape comes from the current user, the router is told to clear the
                // toolbar window.
                if (lpResRoomShapeSingleModel.userId.equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                    iRouter.getSubjectByKey(EventKey.ClearToolbarWindow)
                            .onNext(true);
                }
                if ("0".equals(lpResRoomShapeSingleModel.docId)) {
                    // Converts with the measured size and no offset. Full redraws instead use
                    // whiteBoardHeight.
                    Shape shape = LPShapeConverter.getShapeFromModel(lpResRoomShapeSingleModel.shape,
                            whiteboardView.getMeasuredWidth(),
                            whiteboardView.getMeasuredHeight(),
                            0, 0);
                    if (shape instanceof BitmapShape) {
                        // The image shape is tracked at once, but it reaches the board only after
                        // its bitmap has loaded.
                        bitmapShapes.add(shape);
                        String url = AliCloudImageUtil.getScaledUrl(lpResRoomShapeSingleModel.shape.url,
                                "m_lfit",
                                LPConstants.DEFAULT_BITMAP_WIDTH, LPConstants.DEFAULT_BITMAP_HEIGHT);
                        // Requests a copy scaled with "m_lfit" to the default bitmap size from the
                        // image helper, not the original.
                        Glide.with(whiteboardView.getContext())
                                .asBitmap()
                                .load(url)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        // Logs the loaded bitmap size in KB using integer
                                        // division, so a 1536000-byte bitmap logs as 1500kb.
                                        AliYunLogHelper.getInstance().addDebugLog("bitmap shape size="+bitmap.getAllocationByteCount()/1024+"kb");
                                        // Stops once onDestroy has cleared the router, so a late
                                        // load does not touch a released view.
                                        if (iRouter == null) {
                                            return;
                                        }
                                        ((BitmapShape) shape).setBitmap(bitmap);
                                        // Re-publishes the same list so listeners react to the
                                        // newly drawn image.
                                        iRouter.getSubjectByKey(EventKey.BitmapShapeList).onNext(bitmapShapes);
                                        whiteboardView.onShapeAdd(shape);
                                    }
                                });
                    } else {
                        whiteboardView.onShapeAdd(shape);
                    }

                }
            }

            // Replaces the board with the full shape set for doc "0". All shapes are handed to
            // onShapeAll in one call, so images must load before that list is drawn.
            @Override
            public void drawAllShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) {
                if ("0".equals(lpResRoomShapeMultipleModel.docId)) {
                    List<Shape> allShape = new ArrayList<>();
                    // Held in a one-element array so the image-load callbacks can read the count
                    // that the loop updates.
                    final int[] skippedCount = {0};
                    // A null shape list returns before the tracked images are cleared.
                    if (lpResRoomShapeMultipleModel.shapeList == null) {
                        return;
                    }
                    // Tracked images are rebuilt from this snapshot.
                    bitmapShapes.clear();
                    for (final LPShapeModel lpShapeModel : lpResRoomShapeMultipleModel.shapeList) {
                        // Uses whiteBoardHeight, so initWhiteBoardHeight must be called before
                        // this runs to place shapes correctly.
                        final Shape shape = LPShapeConverter.getShapeFromModel(lpShapeModel,
                                whiteboardView.getMeasuredWidth(),
                                whiteBoardHeight,
                                0, 0);
                        // Image shapes go into the draw list at once, without bitmaps; their
                        // bitmaps are filled in as each load finishes.
                        if (shape instanceof BitmapShape) {
                            bitmapShapes.add(shape);
                            allShape.add(shape);
                            String url = AliCloudImageUtil.getScaledUrl(lpShapeModel.url,
                                    "m_lfit",
                                    LPConstants.DEFAULT_BITMAP_WIDTH, LPConstants.DEFAULT_BITMAP_HEIGHT);
                            Glide.with(whiteboardView.getContext())
                                    .asBitmap()
                                    .load(url)
                                    .into(new SimpleTarget<Bitmap>() {
                                        // Each finished load posts a check to the view's queue.
                                        // The board is drawn only when the converted shapes plus
                                        // the skipped ones account for every model in the
                                        // snapshot. Once that holds, every later load draws the
                                        // whole list again with one more bitmap filled in.
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            AliYunLogHelper.getInstance().addDebugLog("bitmap shape size="+bitmap.getAllocationByteCount()/1024+"kb");
                                            ((BitmapShape) shape).setBitmap(bitmap);
                                            // Skips the redraw when the window has already been
                                            // destroyed.
                                            if (getView() != null) {
                                                getView().post(() -> {
                                                    // Example: 5 models, one of which fails to convert,
                                                    // gives 4 shapes plus 1 skipped, which equals 5, so
                                                    // drawing goes ahead.
                                                    if (whiteboardView != null && allShape.size() + skippedCount[0] == lpResRoomShapeMultipleModel.shapeList.size()) {
                                                        whiteboardView.onShapeAll(allShape);
                                                    }
                                                });
                                            }
                                        }
                                    });
                        } else {
                            if (shape != null) {
                                // Doodles from a snapshot are finished strokes, so they are marked
                                // as ended before drawing.
                                if (shape instanceof DoodleShape) {
                                    ((DoodleShape) shape).isEnd = true;
                                }
                                allShape.add(shape);
                            } else {
                                // Counted so the completeness check in the image callbacks still
                                // reaches the total.
                                skippedCount[0]++;
                            }
                        }
                    }
                    // With no tracked image shapes, non-image shapes are drawn at once. Otherwise
                    // drawing waits for an image load.
                    if (bitmapShapes.isEmpty()) {
                        whiteboardView.onShapeAll(allShape);
                    }
                    // Partial doodle strokes in the snapshot are applied after the main shapes.
                    // Other shape types in this list are ignored.
                    if (lpResRoomShapeMultipleModel.shapeAppendList != null) {
                        for (final LPShapeModel lpShapeModel : lpResRoomShapeMultipleModel.shapeAppendList) {
                            Shape shape = LPShapeConverter.getShapeFromModel(lpShapeModel,
                                    whiteboardView.getMeasuredWidth(),
                                    whiteboardView.getMeasuredHeight(),
                                    0, 0);
                            if (shape instanceof DoodleShape) {
                                whiteboardView.onShapeAppend((DoodleShape) shape, lpShapeModel.smooth);
                            }
                        }
                    }
                }
            }

            // Removes shapes for doc "0" from the board and from the tracked images.
            @Override
            public void deleteShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {
                if ("0".equals(lpResRoomShapeDelModel.docId)) {
                    deleteShape(whiteboardView, lpResRoomShapeDelModel.shapeId);
                }
            }

            // The board deletes by the raw id string; the tracked images are then pruned.
            private void deleteShape(Whiteboard whiteboard, String shapeId) {
                whiteboard.onShapeDelete(shapeId);
                deleteBitmapShape(shapeId);
            }

            // The id may hold several ids joined by commas, and each is looked up in turn.
            // Example: "a,b" removes the first tracked image with id "a" and the first with id
            // "b". Ids with no match are ignored.
            private void deleteBitmapShape(String shapeId) {
                // Returns early when nothing is tracked or no id was given.
                if (bitmapShapes.isEmpty() || TextUtils.isEmpty(shapeId)) {
                    return;
                }
                String[] split = shapeId.split(",");
                for (String id : split) {
                    // Search the whole list for every id
                    Iterator<Shape> iterator = bitmapShapes.iterator();
                    while (iterator.hasNext()) {
                        Shape shape = iterator.next();
                        if (id.equals(shape.id)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }

            // Replaces changed shapes on the board. Models that fail to convert are dropped, and
            // the rest are passed together.
            @Override
            public void updateShape(LPResRoomShapeMultipleModel lpResRoomShapeMultipleModel) {
                if ("0".equals(lpResRoomShapeMultipleModel.docId)) {
                    List<Shape> shapes = new ArrayList<>();
                    // Assumes a non-null shape list, unlike drawAllShape, which checks it first.
                    for (LPShapeModel lpShapeModel : lpResRoomShapeMultipleModel.shapeList) {
                        Shape shape = LPShapeConverter.getShapeFromModel(lpShapeModel,
                                whiteboardView.getMeasuredWidth(),
                                whiteboardView.getMeasuredHeight(),
                                0, 0);
                        if (shape != null) {
                            shapes.add(shape);
                        }
                    }
                    whiteboardView.onShapesUpdate(shapes);
                }
            }

            // Clears the board and the tracked images together so the published list matches what
            // is drawn.
            @Override
            public void deleteAllShape(LPResRoomShapeDelModel lpResRoomShapeDelModel) {
                if ("0".equals(lpResRoomShapeDelModel.docId)) {
                    whiteboardView.onShapeClear();
                    bitmapShapes.clear();
                }
            }

            // Adds one part of a doodle stroke to the board; other shape types are ignored.
            @Override
            public void appendShape(LPResRoomShapeSingleModel shapeSingleModel) {
                if ("0".equals(shapeSingleModel.docId)) {
                    Shape shape = LPShapeConverter.getShapeFromModel(shapeSingleModel.shape,
                            whiteboardView.getMeasuredWidth(),
                            whiteboardView.getMeasuredHeight(),
                            0, 0);
                    if (shape instanceof DoodleShape) {
                        whiteboardView.onShapeAppend((DoodleShape) shape, shapeSingleModel.shape.smooth);
                    }
                }
            }

            @Override
            public void deleteAllShape(LPMockClearCacheModel lpMockClearCacheModel) {

            }

        };
        // Creating the view model registers the receiver above. The request that follows asks for
        // the full shape set of doc "0", page 0.
        shapeVM = iRouter.getLiveRoom().newShapeVM(lpShapeReceiverListener);
        shapeVM.requestPageAllShape("0", 0);
        //学生权限
        if (!iRouter.getLiveRoom().isTeacherOrAssistant()) {
            // Follows the speak queue's drawing permission on the main thread. Losing permission
            // also ends any stroke in progress.
            paintAuthDisposable = iRouter.getLiveRoom().getSpeakQueueVM()
                    .getPublishSubjectOfStudentDrawingAuth()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(canDraw -> {
                        whiteboardView.setTouchAble(canDraw);
                        if (!canDraw) {
                            whiteboardView.touchEnd();
                        }
                    });
        }
        // Assumes the view model is an LPShapeViewModel. Each repaint result is shown as a
        // reminder, using the failure or success string from the boolean.
        disposableOfBdsRepaint = ((LPShapeViewModel) shapeVM).getPublishSubjectOfBdsRepaint().observeOn(AndroidSchedulers.mainThread()).subscribe(isFail -> {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(isFail ? context.getString(R.string.bjy_group_open_bds_fail) : context.getString(R.string.bjy_group_open_bds_success));
        });
    }

    /**
     * Registers this window for toolbar changes; onDestroy unregisters it.
     */
    public void setShapePaint(ShapePaint shapePaint) {
        this.shapePaint = shapePaint;
        shapePaint.registerShapePaintListener(this);
    }

    /**
     * Stores the ratio and scrolls smoothly to the matching offset. Example: ratio 0.25 with a
     * scroll view height of 3000 scrolls to 750. It sends nothing back to the room.
     */
    public void scrollTo(float ratio) {
        this.ratio = ratio;
        scrollView.smoothScrollTo(0, Math.round(ratio * scrollView.getScrollViewHeight()));
    }

    /**
     * Fixes the whiteboard height to span all pages. The value is also used by touch clamping and
     * by full redraws.
     */
    public void initWhiteBoardHeight(int whiteBoardHeight) {
        this.whiteBoardHeight = whiteBoardHeight;
        whiteboardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, whiteBoardHeight));
    }

    /**
     * Releases everything in a set order: router and scroll view first, then the paint listener,
     * the view, the shape receiver, the image list and the subscriptions. Calling it again would
     * fail on the null view.
     */
    public void onDestroy() {
        scrollView = null;
        // A null router makes pending image loads from updateShapeInfo return without drawing.
        iRouter = null;
        if (shapePaint != null) {
            shapePaint.unregisterShapePaintListener(this);
        }
        whiteboardView.destroy();
        whiteboardView = null;
        // The receiver is removed from the view model only if initListener created one.
        if (shapeVM != null) {
            ((LPShapeViewModel) shapeVM).removeShapeReceiver(lpShapeReceiverListener);
        }
        shapeVM = null;
        lpShapeReceiverListener = null;
        if (bitmapShapes != null) {
            bitmapShapes.clear();
        }
        bitmapShapes = null;
        // Disposes the composite and both single subscriptions; a null subscription from an
        // earlier skipped setup is passed as is.
        LPRxUtils.dispose(disposables);
        LPRxUtils.dispose(paintAuthDisposable);
        LPRxUtils.dispose(disposableOfBdsRepaint);
    }

    /**
     * The following callbacks pass toolbar choices straight to the whiteboard.
     */
    @Override
    public void onShapeTypeChange(LPConstants.ShapeType type) {
        whiteboardView.setCustomShapeType(type);
    }

    @Override
    public void onShapeColorChange(int color) {
        whiteboardView.setShapeColor(color);
    }

    @Override
    public void onShapeTextSizeChange(int textSize) {
        whiteboardView.setPaintTextSize(textSize);
    }

    @Override
    public void onSendDrawTextConfirmed(String content, String operate) {
        whiteboardView.sendDrawTextConfirmed(content, operate);
    }

    @Override
    public void onShapeDoodleStrokeWidthChange(float current) {
        whiteboardView.setShapeStrokeWidth(current);
    }

    @Override
    public void onShapeCustomStrokeWidthChange(float current) {
        whiteboardView.setCustomShapeStrokeWidth(current);
    }

    @Override
    public void onShapeEditModeChange(LPConstants.PPTEditMode editMode) {
        whiteboardView.setPPTEditMode(editMode);
    }

    /**
     * Asks the view model to repaint from the given file across all blackboard pages. The last
     * argument is 4/3 for the one-on-one template and 2 otherwise.
     */
    public void bdsRepaintShape(String filePath) {
        shapeVM.bdsRepaintShape(filePath, getBlackboardPages(), iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE ? 4F / 3 : 2F);
    }

    /**
     * Moves up one page by sending the ratio of the page above. Example: 4 pages gives maxPage 3;
     * ratio 1.0 gives page 3, so 2/3 is sent. On the first page nothing is sent.
     */
    public void gotoPrevPage() {
        int maxPage = getBlackboardPages() - 1;
        // A page count of 1 makes maxPage 0, so the page is always 0 and no page turn happens.
        int prevPage = (int) Math.floor(ratio * maxPage);
        if (prevPage > 0) {
            // Only the signal is sent, and only by teachers; the local ratio changes when a scroll
            // stop or scrollTo arrives.
            sendScrollSignal((prevPage - 1) * 1F / maxPage);
        }
    }

    /**
     * Moves down one page. Example: 4 pages and ratio 0 gives page 0, so 1/3 is sent. On the last
     * page nothing is sent.
     */
    public void gotoNextPage() {
        int maxPage = getBlackboardPages() - 1;
        int nextPage = (int) Math.floor(ratio * maxPage);
        if (nextPage < maxPage) {
            sendScrollSignal((nextPage + 1) * 1F / maxPage);
        }
    }

    /**
     * Asks the room to clear all shapes on doc "0", page 0. The board itself is cleared when
     * deleteAllShape comes back.
     */
    public void eraseAll() {
        if (shapeVM == null) {
            return;
        }
        shapeVM.eraseAllShape(new LPResRoomShapeDelModel("0", 0));
    }

    /**
     * Erases one image, or several given as comma-joined ids, through the room. Nothing happens
     * for an empty id or before initListener has run.
     */
    public void eraseBitmapShape(String shapeId) {
        if (TextUtils.isEmpty(shapeId) || shapeVM == null) {
            return;
        }
        shapeVM.eraseShape(new LPResRoomShapeDelModel("0", 0, shapeId));
    }

    public void eraseShapes() {
        // The whiteboard removes the shapes that are selected for erasing and returns their ids as
        // one string. An empty result means nothing is sent.
        String shapeId = whiteboardView.eraseShapes();
        if (TextUtils.isEmpty(shapeId)) {
            return;
        }
        shapeVM.eraseShape(new LPResRoomShapeDelModel("0", 0, shapeId));
    }
}
