/*
 * Every board shows one document page, identified by getDocId and getPage. Its current size and
 * offsets are what shapes must be converted to. Shapes arrive either already converted, through
 * the onShape methods, or as models kept until resetDisplayRec gives a size.
 */
package com.baijiayun.playback.ppt;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.videoplayer.BaseShape;

import java.util.List;

/**
 * A view that shows one page with its shapes; ShapeDispatcher hands it the shapes of that page,
 * converted to its size, or the models to convert once the size is known.
 */
public interface Whiteboard {
    /**
     * Together with getPage, this decides which page's shapes belong on this board.
     */
    String getDocId();

    int getPage();

    int getCurrentWidth();

    int getCurrentHeight();

    int getOffsetWidth();

    int getOffsetHeight();

    void onShapeAdd(List<BaseShape> shapes);

    void onShapeAppend(List<BaseShape> shapes);

    void onShapeUpdate(List<BaseShape> shapes);

    void onShapeDelete(List<String> shapeIds);

    void onShapeClear();

    void setShapeModels(List<LPShapeModel> models);

    void setShapeAppendModels(List<LPShapeModel> models);

    /**
     * Converts the models set before the size was known, at this size.
     */
    void resetDisplayRec(int width, int height);

    void setDoubleTapScaleEnable(boolean enable);

    void destroy();
}
