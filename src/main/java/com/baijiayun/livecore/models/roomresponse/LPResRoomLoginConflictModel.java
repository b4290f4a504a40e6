/*
 * Gson model of a login conflict. end_type is parsed into LPConstants.LPEndType and returned
 * through the ILoginConflictModel getter, which gives null when the key was absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomLoginConflictModel extends LPResRoomModel implements ILoginConflictModel {
    @SerializedName("end_type")
    public LPConstants.LPEndType conflictEndType;

    @Override
    public LPConstants.LPEndType getConflictEndType() {
        return conflictEndType;
    }
}
