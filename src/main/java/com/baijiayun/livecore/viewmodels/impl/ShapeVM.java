/*
 * Defines whiteboard shape traffic in both directions. The request methods send local shape adds,
 * appends, updates, laser moves and erasures, and ask for a page's shapes; the nested listener
 * receives the room's shape events. Most requests come in pairs, with and without a persistence
 * flag.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;

/**
 * Whiteboard shapes: sends the local drawing to the room and hands the room's shapes to the
 * registered receivers.
 */
public interface ShapeVM {

    /**
     * Here syncPersistence is an int, while the other overloads take a boolean.
     */
    void requestShapeAdd(LPResRoomShapeSingleModel requestModel, int syncPersistence);

    /**
     * The extra flag decides whether the font size is synced along with the shape.
     */
    void requestShapeAdd(LPResRoomShapeSingleModel requestModel, int syncPersistence, boolean syncFontSize);

    void requestShapeAppend(LPResRoomShapeSingleModel shapeSingleModel);

    void requestShapeAppend(LPResRoomShapeSingleModel shapeSingleModel, boolean syncPersistence);

    void requestShapeUpdate(LPResRoomShapeMultipleModel roomShapeMultipleModel);

    void requestShapeUpdate(LPResRoomShapeMultipleModel roomShapeMultipleModel, boolean syncPersistence);

    void requestShapeUpdate(LPResRoomShapeSingleModel roomShapeSingleModel);

    void requestShapeUpdate(LPResRoomShapeSingleModel roomShapeSingleModel, boolean syncPersistence);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel shapeModel);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel shapeModel, boolean syncPersistence);

    void eraseShape(LPResRoomShapeDelModel delModel);

    void eraseShape(LPResRoomShapeDelModel delModel, boolean syncPersistence);

    void eraseAllShape(LPResRoomShapeDelModel delModel);

    void eraseAllShape(LPResRoomShapeDelModel delModel, boolean syncPersistence);

    void requestPageAllShape(String docId, int page);

    /**
     * lastShapeId and the persistence flag narrow the page request; the shorter form takes only
     * the document and page.
     */
    void requestPageAllShape(String docId, int page, String lastShapeId, boolean syncPersistence);

    void bdsRepaintShape(String docId, int bdsId, float compressRate);

    void destroy();

    /**
     * Receives the room's shapes of every board.
     */
    interface LPShapeReceiverListener {

        /**
         * One listener serves shapes of every board, so a receiver must tell boards apart from the
         * model.
         */
        void updateShapeInfo(LPResRoomShapeSingleModel model);

        void deleteShape(LPResRoomShapeDelModel model);

        void deleteAllShape(LPResRoomShapeDelModel model);

        /**
         * This overload receives a clear-cache model instead of a delete model.
         */
        void deleteAllShape(LPMockClearCacheModel model);

        /**
         * Both drawAllShape and updateShape receive a multiple-shape model; they differ only in
         * which event calls them.
         */
        void drawAllShape(LPResRoomShapeMultipleModel model);

        void appendShape(LPResRoomShapeSingleModel model);

        void updateShape(LPResRoomShapeMultipleModel model);
    }
}
