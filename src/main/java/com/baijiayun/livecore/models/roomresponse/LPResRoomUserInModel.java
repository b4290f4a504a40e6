/*
 * Gson model implementing IUserInModel. getUser returns the parsed user object itself, or null if
 * the message had none.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;

public class LPResRoomUserInModel extends LPResRoomModel implements IUserInModel {
    public LPUserModel user;

    @Override
    public LPUserModel getUser() {
        return user;
    }
}
