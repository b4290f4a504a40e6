/*
 * Defines the operations that ShapeDispatcher uses to drive a single live-class whiteboard. It
 * covers accessors for the doc id, page, size and offsets used for matching and shape conversion,
 * and shape changes in two forms: converted Shape objects and raw LPShapeModel objects. It also
 * covers display and interaction settings and nested listener types for shape selection, page
 * changes and scrolling.
 */
package com.baijiayun.livecore.ppt.whiteboard;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPShapeModel;
import com.baijiayun.livecore.models.animppt.LPAnimPPTPageChangeEndModel;
import com.baijiayun.livecore.ppt.photoview.OnDoubleTapListener;
import com.baijiayun.livecore.ppt.photoview.OnViewTapListener;
import com.baijiayun.livecore.ppt.whiteboard.shape.DoodleShape;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import java.util.List;

/**
 * 描述：直播课用的白板
 */
public interface Whiteboard {
    /**
     * 当组件销毁时调用，用于释放资源
     */
    void destroy();

    /**
     * The returned string is passed back unchanged by ShapeDispatcher, which uses "" when no board
     * matches.
     */
    String eraseFilterShapes(LPConstants.LPUserType... userTypes);

    String eraseShapes();

    int getCurrentHeight();

    /**
     * ShapeDispatcher treats 0 as an unsized board and then calls the LPShapeModel methods instead
     * of the Shape ones.
     */
    int getCurrentWidth();

    String getDocId();

    /**
     * Passed to the shape converter together with the current size, so converted shapes reflect
     * this offset.
     */
    int getOffsetHeight();

    int getOffsetWidth();

    int getPage();

    boolean isShapeListEmpty();

    /**
     * 在已有shape的基础上继续绘制shape
     *
     * @param shape
     */
    void onShapeAdd(Shape shape);

    /**
     * 清除原有shape，并根据shape绘制白板内容
     *
     * @param shapes
     */
    void onShapeAll(List<Shape> shapes);

    /**
     * 追加绘制doodle
     *
     * @param shape
     */
    void onShapeAppend(DoodleShape shape, boolean smooth);

    /**
     * 清除已有shape
     */
    void onShapeClear();

    /**
     * 删除一个shapeId对应的shape
     *
     * @param shapeId
     */
    void onShapeDelete(String shapeId);

    /**
     * ShapeDispatcher calls this for a single added shape while the board's width is still 0.
     */
    void onShapeModelAdd(LPShapeModel shapeModel);

    /**
     * 在原有的shape的基础上追加绘制model
     *
     * @param model
     */
    void onShapeModelAppend(LPShapeModel model);

    //在原有的shape的基础上继续绘制shape
    void onShapeModelAppend(List<LPShapeModel> shapeList);

    void onShapeUpdate(Shape shape);

    /**
     * 更新已有shape
     *
     * @param shapes
     */
    void onShapesUpdate(List<Shape> shapes);

    /**
     * ShapeDispatcher calls this right after storing the new width and height on the view.
     */
    void resetDisplayRec(int screenWidth, int screenHeight);

    void setCustomShapeType(LPConstants.ShapeType shapeType);

    void setDoubleTapScaleEnable(boolean isDoubleTapScaleEnable);

    void setFlipEnable(boolean isFlipEnable);

    void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener);

    void setOnShapeSelectedListener(OnShapeSelectedListener onShapeSelectedListener);

    void setOnViewTapListener(OnViewTapListener onViewTapListener);

    void setPPTAuth(boolean isPPTAuth);

    void setPPTEditMode(LPConstants.PPTEditMode editMode);

    void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay);

    /**
     * ShapeDispatcher passes a snapshot's or update's full shape list here on an unsized board;
     * the list may be null.
     */
    void setShapeModels(List<LPShapeModel> shapeModels);

    void setShowPaintOwnerEnable(boolean showPaintOwnerEnable);

    void setTouchAble(boolean touchAble);

    void setZoomable(boolean zoomable);

    //当shape被点选/取消点选的时候，发送事件通知
    interface OnShapeSelectedListener {
        void onShapeSelected(boolean selected);
    }

    interface OnPageSelectedListener {
        void onPageSelected(int page, String docId);

        void onH5PageCountChange(String docId, int count);

        void onH5PageChangeFinish(LPAnimPPTPageChangeEndModel model);
    }

    // 滑动事件
    interface onPageScrolledListener {
        void onPageScrolled();
    }


}
