/*
 * Contract for a source of whiteboard shapes during replay: it is started and destroyed around its
 * use, and it reports page-by-page changes through LPShapeReceiverListener callbacks.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.LPShapeModel;

import java.util.List;

/**
 * The whiteboard shapes of the replayed room, for one whiteboard view. A page is named by its
 * document id and page (the page id for the whiteboard document "0").
 */
public interface ShapeVM {
    void start();

    void destroy();

    /**
     * The listener gets every shape the page holds now (a clear, then the shapes).
     */
    void requestPageAllShape(String docId, int page);

    /**
     * Each callback carries the docId and page it applies to.
     */
    interface LPShapeReceiverListener {
        void onShapeAdd(String docId, int page, List<LPShapeModel> shapes);

        /**
         * Chunks of strokes that are still being drawn.
         */
        void onShapeAppend(String docId, int page, List<LPShapeModel> chunks);

        void onShapeUpdate(String docId, int page, List<LPShapeModel> shapes);

        void onShapeDelete(String docId, int page, List<String> shapeIds);

        /**
         * A null docId clears every page.
         */
        void onShapeClear(String docId, int page);
    }
}
