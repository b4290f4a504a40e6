/*
 * Routes shape events from the room to the registered whiteboard that shows the event's document
 * and page, and pushes drawing and interaction settings out to every registered board. Each remote
 * handler first calls checkWbStatus, which finds the matching board through getPageIndex and
 * stores it in the shared field whiteboard; the handler then draws on that field, so the check
 * must always come first. In sbb mode the event's doc id is matched as layer + "_" + docId, and
 * with animated PPT enabled only the first board in the list is ever targeted. A board whose
 * current width is still 0 receives raw LPShapeModel objects; a sized board receives Shape objects
 * converted with its size and offsets. Many setters cast boards to WhiteboardView, so every
 * registered board is assumed to be one.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMotionEvent;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.ppt.util.LPShapeConverter;
import com.baijiayun.livecore.ppt.whiteboard.shape.BitmapShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.ArrayList;
import java.util.List;

public class ShapeDispatcher implements ShapeVM.LPShapeReceiverListener {
    /**
     * Searched in insertion order by getPageIndex and the delete handlers, so when two boards
     * share a doc id and page, only the earlier one is ever matched.
     */
    private List<Whiteboard> whiteboardList = new ArrayList<>();
    /**
     * Set by the last successful checkWbStatus, or by the anim-PPT branches of the delete
     * handlers, and read right after by the remote handlers; it is not cleared by removeWhiteboard
     * or clearWhiteboardList.
     */
    private Whiteboard whiteboard;
    /**
     * When true, shape events go only to the first board, and flip, shape-type, edit-mode and
     * clear-cache requests are ignored.
     */
    private boolean isAnimPPTEnabled;
    /**
     * When true, events are matched on the combined id layer + "_" + docId, and bitmap shapes have
     * their image fetched.
     */
    private boolean isInSbbMode;
    /**
     * Kept so that boards added later through addWhiteboard get the same setting as boards already
     * registered.
     */
    private boolean isShowPaintOwnerEnable;

    private void deleteShape(Whiteboard whiteboard, String shapeId) {
        whiteboard.onShapeDelete(shapeId);
    }


    //显示图片形状
    private void loadBitmapShape(final BitmapShape bitmapShape, String imgUrl) {
        // Builds a scaled image URL bounded by the default bitmap width and height, with "m_lfit"
        // as the scaling mode, before the request is made.
        String scaleUrl = AliCloudImageUtil.getScaledUrl(imgUrl, "m_lfit", LPConstants.DEFAULT_BITMAP_WIDTH, LPConstants.DEFAULT_BITMAP_HEIGHT);
        // The image is added to the board that was current when the request started, even if
        // checkWbStatus switches boards in the meantime.
        final Whiteboard targetBoard = whiteboard;
        // The Glide load is asynchronous, so the shape reaches the board only when the bitmap
        // arrives; the cast assumes the current board is a WhiteboardView, whose context scopes
        // the request.
        Glide.with(((WhiteboardView) targetBoard).getContext())
                .asBitmap()
                .load(scaleUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                        // The bitmap is set before onShapeAdd, so the board never receives this
                        // shape without its image from this path.
                        bitmapShape.setBitmap(resource);
                        targetBoard.onShapeAdd(bitmapShape);
                    }
                });
    }

    public void addWhiteboard(Whiteboard whiteboard) {
        // The flag is applied before the board is added, so the new board matches the ones already
        // in the list.
        whiteboard.setShowPaintOwnerEnable(isShowPaintOwnerEnable);
        whiteboardList.add(whiteboard);
    }

    @Override
    public void appendShape(LPResRoomShapeSingleModel model) {
        // For example, layer "1" and docId "abc" are matched as "1_abc" in sbb mode; if no board
        // matches, the event is dropped and whiteboard keeps its previous value.
        if (!checkWbStatus(isInSbbMode ? (model.layer + "_" + model.docId) : model.docId, model.page)) {
            return;
        }
        // A width of 0 means the board has not been sized yet, so the model is passed on as is
        // instead of being converted to pixel coordinates.
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.onShapeModelAppend(model.shape);
        } else {
            // The converter maps the model onto this board using its current width, height and
            // offsets; a null result drops the event.
            Shape shape = LPShapeConverter.getShapeFromModel(model.shape, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
            if (shape != null) {
                // The cast assumes the converter returns a DoodleShape for append events; any
                // other Shape type would throw ClassCastException here.
                whiteboard.onShapeAppend((DoodleShape) shape, model.shape.smooth);
            }
        }
    }

    public void changePPTFlipEnable(boolean isFlip) {
        // Ignored in animated PPT mode; otherwise every board gets the same flip setting.
        if (isAnimPPTEnabled) {
            return;
        }
        if (whiteboardList != null && !whiteboardList.isEmpty()) {
            for (Whiteboard whiteboard : whiteboardList) {
                whiteboard.setFlipEnable(isFlip);
            }
        }
    }

    public void clearWhiteboardList() {
        // Only empties the list: boards are not destroyed and the whiteboard field still points to
        // the last chosen board, unlike onDestroy.
        whiteboardList.clear();
    }

    @Override
    public void deleteAllShape(LPResRoomShapeDelModel model) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        if (isInSbbMode) {
            for (Whiteboard whiteboard : whiteboardList) {
                // The combined id is the same on every pass, e.g. layer "2" and docId "x" give
                // "2_x".
                String combineDocId = model.layer + "_" + model.docId;
                if (!TextUtils.isEmpty(whiteboard.getDocId()) &&
                        whiteboard.getDocId().equals(combineDocId) &&
                        whiteboard.getPage() == model.page) {
                    whiteboard.onShapeClear();
                    return;
                }
            }
        } else {
            if (isAnimPPTEnabled) {
                // The field is reassigned even when the doc id or page check below fails.
                this.whiteboard = whiteboardList.get(0);//分步动画就只有一页白板
                String currentDocId = model.docId;
                // A null doc id never matches, so nothing is cleared.
                if (currentDocId == null) {
                    return;
                }
                if (!currentDocId.equals(this.whiteboard.getDocId()) ||
                        model.page != this.whiteboard.getPage()) {
                    return;
                }
                whiteboard.onShapeClear();
                return;
            }
            for (Whiteboard whiteboard : whiteboardList) {
                if (!TextUtils.isEmpty(whiteboard.getDocId()) &&
                        whiteboard.getDocId().equals(model.docId) &&
                        whiteboard.getPage() == model.page) {
                    whiteboard.onShapeClear();
                    return;
                }
            }
        }
    }

    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel model) {
        if (!checkWbStatus(isInSbbMode ? (model.layer + "_" + model.docId) : model.docId, model.page)) {
            return;
        }
        List<Shape> shapes = new ArrayList<>();
        if (whiteboard.getCurrentWidth() == 0) {
            // On an unsized board, shapeList replaces the stored models and the append list is
            // handed over as models as well.
            whiteboard.setShapeModels(model.shapeList);
            whiteboard.onShapeModelAppend(model.shapeAppendList);
        } else {
            if (model.shapeList != null) {
                for (LPShapeModel shapeModel : model.shapeList) {
                    Shape shape = LPShapeConverter.getShapeFromModel(shapeModel, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
                    if (shape != null) {
                        // Doodles from the full list are flagged finished, while doodles from
                        // shapeAppendList go through onShapeAppend with their own smooth flag.
                        if (shape instanceof DoodleShape) {
                            ((DoodleShape) shape).isEnd = true;
                        } else if (shape instanceof BitmapShape) {
                            // The image is fetched only in sbb mode; the bitmap later reaches
                            // whichever board was current when the request started, through
                            // onShapeAdd.
                            if (isInSbbMode) {
                                loadBitmapShape((BitmapShape) shape, shapeModel.url);
                            }
                        }
                        shapes.add(shape);
                    }
                }
                // Called only when shapeList is non-null, so a snapshot without a full list leaves
                // the board's existing shapes in place.
                whiteboard.onShapeAll(shapes);
            }
            if (model.shapeAppendList != null) {
                // Each appended model must convert to a DoodleShape because of the cast below;
                // models that fail to convert are skipped.
                for (LPShapeModel shapeModel : model.shapeAppendList) {
                    Shape shape = LPShapeConverter.getShapeFromModel(shapeModel, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
                    if (shape == null) {
                        continue;
                    }
                    whiteboard.onShapeAppend((DoodleShape) shape, shapeModel.smooth);
                }
            }
        }
    }

    public String eraseFilterShapes(String docId, int page, LPConstants.LPUserType... userTypes) {
        // Returns "" when no board matches the doc id and page; otherwise the board's own result
        // is passed back unchanged.
        int index = getPageIndex(docId, page);
        if (index >= 0 && whiteboardList.get(index) != null) {
            return whiteboardList.get(index).eraseFilterShapes(userTypes);
        }
        return "";
    }

    public String eraseShapes(String docId, int page) {
        // Same lookup as eraseFilterShapes; "" means no board matched.
        int index = getPageIndex(docId, page);
        if (index >= 0 && whiteboardList.get(index) != null) {
            return whiteboardList.get(index).eraseShapes();
        }
        return "";
    }

    public void forceTouchEnd() {
        // Ends any touch in progress on every board; each board must be a WhiteboardView for the
        // cast.
        for (Whiteboard whiteboard : whiteboardList) {
            ((WhiteboardView) whiteboard).touchEnd();
        }
    }

    public int getIndexOfWhiteboard(Object whiteboard) {
        // Uses equals-based lookup and returns -1 for a board that is not registered.
        return whiteboardList.indexOf(whiteboard);
    }

    /**
     * Despite the name, the text boundary of every registered board is invalidated, not just the
     * current page.
     */
    public void invalidateCurrentPage() {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            ((WhiteboardView) whiteboard).invalidateTextBoundary();
        }
    }

    public boolean isShapeListEmpty(String docId, int page) {
        // Returns false when no board matches, so a missing board cannot be told apart from a
        // board that has shapes.
        int index = getPageIndex(docId, page);
        if (index >= 0 && whiteboardList.get(index) != null) {
            return whiteboardList.get(index).isShapeListEmpty();
        }
        return false;
    }

    public void onDestroy() {
        // If the current board is also in the list, destroy runs on it twice: once here and once
        // in the loop below.
        if (whiteboard != null) {
            whiteboard.destroy();
        }
        whiteboard = null;
        if (whiteboardList != null && !whiteboardList.isEmpty()) {
            for (Whiteboard whiteboard : whiteboardList) {
                whiteboard.destroy();
            }
            whiteboardList.clear();
        }
    }

    public void onZXYBMotionEvent(String docId, int page, LPMotionEvent event) {
        // Forwards an external motion event to the first board showing this doc id and page; docId
        // must not be null because equals is called on it.
        for (Whiteboard whiteboard : whiteboardList) {
            if (docId.equals(whiteboard.getDocId()) && page == whiteboard.getPage()) {
                ((WhiteboardView) whiteboard).onTouchEvent(event);
                return;
            }
        }
    }

    public void removeWhiteboard(Whiteboard whiteboard) {
        // Does not reset the whiteboard field, which may still point to the removed board until
        // the next checkWbStatus.
        whiteboardList.remove(whiteboard);
    }

    public void sendDrawTextConfirmed(String docId, String text) {
        // Broadcast to every board together with the doc id.
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            ((WhiteboardView) whiteboard).sendDrawTextConfirmed(docId, text);
        }
    }

    public void setAnimPPTEnabled(boolean isAnimPPTEnabled) {
        // Only stores the flag; it takes effect on the next event or setter call.
        this.isAnimPPTEnabled = isAnimPPTEnabled;
    }

    public void setCustomShapeStrokeWidth(float strokeWidth) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            ((WhiteboardView) whiteboard).setCustomShapeStrokeWidth(strokeWidth);
        }
    }

    public void setCustomShapeType(LPConstants.ShapeType shapeType) {
        // Ignored in animated PPT mode, and a null shape type is ignored too.
        if (isAnimPPTEnabled) {
            return;
        }
        if (whiteboardList != null && !whiteboardList.isEmpty()) {
            if (shapeType == null) {
                return;
            }
            for (Whiteboard whiteboard : whiteboardList) {
                whiteboard.setCustomShapeType(shapeType);
            }
        }
    }

    public void setDoubleTapScaleEnable(boolean isDoubleTapScaleEnable) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setDoubleTapScaleEnable(isDoubleTapScaleEnable);
        }
    }

    /**
     * Only stores the flag; it changes how the next event's doc id is built.
     */
    public void setIsInSbbMode(boolean isInSbbMode) {
        this.isInSbbMode = isInSbbMode;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        // A null listener is ignored rather than clearing the boards' existing listeners.
        if (listener == null || whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setOnDoubleTapListener(listener);
        }
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        // A null listener is ignored rather than clearing the boards' existing listeners.
        if (listener == null || whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setOnViewTapListener(listener);
        }
    }

    public void setPPTAuth(boolean isEnable) {
        // With an empty list the loop does nothing.
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setPPTAuth(isEnable);
        }
    }

    public void setPPTEditMode(LPConstants.PPTEditMode editMode) {
        // Ignored in animated PPT mode; otherwise every board gets the same edit mode.
        if (isAnimPPTEnabled) {
            return;
        }
        if (whiteboardList != null && !whiteboardList.isEmpty()) {
            for (Whiteboard whiteboard : whiteboardList) {
                whiteboard.setPPTEditMode(editMode);
            }
        }
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        // A null show way is ignored.
        if (showWay == null || whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setPPTShowWay(showWay);
        }
    }

    public void setPaintColor(int paintColor) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            ((WhiteboardView) whiteboard).setShapeColor(paintColor);
        }
    }

    public void setPaintTextSize(int textSize) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            ((WhiteboardView) whiteboard).setPaintTextSize(textSize);
        }
    }

    public void setShapeStrokeWidth(float strokeWidth) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            ((WhiteboardView) whiteboard).setShapeStrokeWidth(strokeWidth);
        }
    }

    public void setShowPaintOwnerEnable(boolean showPaintOwnerEnable) {
        // Stored first so boards registered later through addWhiteboard pick up the same value.
        this.isShowPaintOwnerEnable = showPaintOwnerEnable;
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setShowPaintOwnerEnable(showPaintOwnerEnable);
        }
    }

    public void setTouchAble(boolean touchAble) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setTouchAble(touchAble);
        }
    }

    /**
     * Once a non-zero width is set here, later shape events are converted to Shape objects for
     * these boards instead of being passed as raw models.
     */
    public void setWhiteboardWidthAndHeight(int width, int height) {
        for (Whiteboard whiteboard : whiteboardList) {
            WhiteboardView whiteboardView = (WhiteboardView) whiteboard;
            whiteboardView.setCurrentWidth(width);
            whiteboardView.setCurrentHeight(height);
            // resetDisplayRec runs after the new width and height are stored on the view.
            whiteboard.resetDisplayRec(width, height);
        }
    }

    public void setZoomable(boolean zoomable) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.setZoomable(zoomable);
        }
    }

    @Override
    public void updateShape(LPResRoomShapeMultipleModel model) {
        if (!checkWbStatus(isInSbbMode ? (model.layer + "_" + model.docId) : model.docId, model.page)) {
            return;
        }
        if (whiteboard.getCurrentWidth() == 0) {
            // shapeList may be null here; it is passed on unchanged.
            whiteboard.setShapeModels(model.shapeList);
        } else {
            List<Shape> updateList = new ArrayList<>();
            // shapeList is null-checked here, as in drawAllShape.
            if (model.shapeList != null) {
                for (LPShapeModel shapeModel : model.shapeList) {
                    Shape shape = LPShapeConverter.getShapeFromModel(shapeModel, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
                    if (shape != null) {
                        updateList.add(shape);
                    }
                }
            }
            // Called even when shapeList is null or nothing converted, in which case the board
            // receives an empty list.
            whiteboard.onShapesUpdate(updateList);
        }
    }


    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel model) {
        if (!checkWbStatus(isInSbbMode ? (model.layer + "_" + model.docId) : model.docId, model.page)) {
            return;
        }
        if (whiteboard.getCurrentWidth() == 0) {
            // An unsized board keeps the raw model instead of a converted shape.
            whiteboard.onShapeModelAdd(model.shape);
        } else {
            Shape shape = LPShapeConverter.getShapeFromModel(model.shape, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), whiteboard.getOffsetWidth(), whiteboard.getOffsetHeight());
            if (shape != null) {
                // The shape is added right away below; in sbb mode the image request adds it again
                // through onShapeAdd once the bitmap has loaded.
                if (isInSbbMode && shape instanceof BitmapShape) {
                    loadBitmapShape((BitmapShape) shape, model.shape.url);
                }
                whiteboard.onShapeAdd(shape);
            }

        }
    }

    @Override
    public void deleteShape(LPResRoomShapeDelModel model) {
        if (whiteboardList.isEmpty()) {
            return;
        }
        if (isInSbbMode) {
            for (Whiteboard whiteboard : whiteboardList) {
                String combineDocId = model.layer + "_" + model.docId;
                if (!TextUtils.isEmpty(whiteboard.getDocId()) &&
                        whiteboard.getDocId().equals(combineDocId) &&
                        whiteboard.getPage() == model.page) {
                    deleteShape(whiteboard, model.shapeId);
                    return;
                }
            }
        } else {
            if (isAnimPPTEnabled) {
                // The field is reassigned even when the doc id or page check below fails.
                this.whiteboard = whiteboardList.get(0);//分步动画就只有一页白板
                String currentDocId = model.docId;
                if (currentDocId == null) {
                    return;
                }
                if (!currentDocId.equals(this.whiteboard.getDocId()) ||
                        model.page != this.whiteboard.getPage()) {
                    return;
                }
                deleteShape(whiteboard, model.shapeId);
                return;
            }
            for (Whiteboard whiteboard : whiteboardList) {
                if (!TextUtils.isEmpty(whiteboard.getDocId()) &&
                        whiteboard.getDocId().equals(model.docId) &&
                        whiteboard.getPage() == model.page) {
                    deleteShape(whiteboard, model.shapeId);
                    return;
                }
            }
        }

    }

    /**
     * 删除所有形状
     */
    @Override
    public void deleteAllShape(LPMockClearCacheModel model) {
        // Clears every registered board regardless of the model's contents, except in animated PPT
        // mode, where nothing is cleared.
        if (whiteboardList.isEmpty()) {
            return;
        }
        if (isAnimPPTEnabled) {
            return;
        }
        for (Whiteboard whiteboard : whiteboardList) {
            whiteboard.onShapeClear();
        }

    }

    /**
     * 检查白板是否处于可操作状态
     *
     * @param docId docId
     * @param page  page
     * @return boolean值
     */
    private boolean checkWbStatus(String docId, int page) {
        // Returns false with no boards registered, so remote handlers never reach a null
        // whiteboard through this check.
        if (whiteboardList.isEmpty()) {
            return false;
        }
        //分步动画PPT
        if (isAnimPPTEnabled) {
            // In animated PPT mode the first board is chosen even when it does not match; true is
            // returned only for an exact doc id and page match.
            this.whiteboard = whiteboardList.get(0);//分步动画就只有一页白板
            return docId != null &&
                    docId.equals(this.whiteboard.getDocId()) &&
                    page == this.whiteboard.getPage();
        }
        // Outside animated PPT mode the field changes only on a match; a miss keeps the previously
        // chosen board.
        int index = getPageIndex(docId, page);//页码过滤
        if (index < 0) {
            return false;
        }
        whiteboard = whiteboardList.get(index);
        return true;
    }

    /**
     * 根据文档id查找list中whiteboard的下标
     *
     * @param docId id
     * @return 下标
     */
    private int getPageIndex(String docId, int page) {
        // An empty or null doc id or a negative page never matches; for example, page -1 returns
        // -1 at once.
        if (TextUtils.isEmpty(docId) || page < 0 || whiteboardList.isEmpty()) {
            return -1;
        }
        int index = 0;
        for (Whiteboard whiteboard : whiteboardList) {
            // The index is counted by hand, so the first board in list order that matches wins.
            if (docId.equals(whiteboard.getDocId()) && page == whiteboard.getPage()) {
                return index;
            }
            index++;
        }
        return -1;
    }


}
