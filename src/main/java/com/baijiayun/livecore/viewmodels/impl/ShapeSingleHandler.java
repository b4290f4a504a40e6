/*
 * Rx Function singleton that casts each input to LPResRoomShapeSingleModel and returns that same
 * object; a value of any other type throws ClassCastException.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;

import io.reactivex.functions.Function;

public final class ShapeSingleHandler implements Function {
    public static final ShapeSingleHandler INSTANCE = new ShapeSingleHandler();

    private ShapeSingleHandler() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        LPResRoomShapeSingleModel lPResRoomShapeSingleModel = (LPResRoomShapeSingleModel) obj;
        return lPResRoomShapeSingleModel;
    }
}
