/*
 * Gson model implementing IForbidChatModel. getForbidUser returns to and getOperator returns from,
 * both typed as IUserModel, and getDuration returns the parsed duration.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A user forbidden to chat (message_send_forbid).
 */
public class LPRoomForbidChatModel extends LPResRoomModel implements IForbidChatModel {
    public LPUserModel from;
    public LPUserModel to;
    public long duration;

    @Override
    public IUserModel getForbidUser() {
        return to;
    }

    @Override
    public IUserModel getOperator() {
        return from;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
