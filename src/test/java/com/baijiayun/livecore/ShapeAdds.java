/*
 * Test double for the shape view model's receiver callback: only updateShapeInfo does anything,
 * appending each model to a list the caller supplies, so a test can read back what arrived.
 */
package com.baijiayun.livecore;

import com.baijiayun.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;

import java.util.List;

/**
 * A shape listener for tests: keeps the shapes that the room adds, and ignores the rest.
 */
public final class ShapeAdds implements ShapeVM.LPShapeReceiverListener {
    /**
     * Held by reference and owned by the caller, so the caller's own list is the one that grows.
     */
    private final List<LPResRoomShapeSingleModel> added;

    public ShapeAdds(List<LPResRoomShapeSingleModel> added) {
        this.added = added;
    }

    @Override
    public void updateShapeInfo(LPResRoomShapeSingleModel model) {
        // Appends in arrival order with no duplicate check, so a model delivered twice is recorded
        // twice.
        added.add(model);
    }

    @Override
    public void deleteShape(LPResRoomShapeDelModel model) {
    }

    @Override
    public void deleteAllShape(LPResRoomShapeDelModel model) {
    }

    @Override
    public void deleteAllShape(LPMockClearCacheModel model) {
    }

    @Override
    public void drawAllShape(LPResRoomShapeMultipleModel model) {
    }

    @Override
    public void appendShape(LPResRoomShapeSingleModel model) {
    }

    @Override
    public void updateShape(LPResRoomShapeMultipleModel model) {
    }
}
