/*
 * Rx Function singleton that casts each input to LPResRoomShapeDelModel and returns it unchanged;
 * any other type throws ClassCastException.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;

import io.reactivex.functions.Function;

public final class ShapeDelHandler implements Function {
    public static final ShapeDelHandler INSTANCE = new ShapeDelHandler();

    private ShapeDelHandler() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The cast is the whole job: it types the value for later operators.
        LPResRoomShapeDelModel lPResRoomShapeDelModel = (LPResRoomShapeDelModel) obj;
        return lPResRoomShapeDelModel;
    }
}
