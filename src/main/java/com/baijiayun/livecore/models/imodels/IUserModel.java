/*
 * Identifies a user by id and number alongside display name, avatar, role type, group and end
 * type; the last two methods describe standing in for another user.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/**
 * A user of the room as the UI sees it.
 */
public interface IUserModel {
    String getUserId();

    String getNumber();

    String getName();

    String getAvatar();

    LPConstants.LPUserType getType();

    int getGroup();

    LPConstants.LPEndType getEndType();

    /**
     * The number of the user that this user stands in for (a phone used as a camera), or empty.
     */
    String getReplaceNumber();

    /**
     * Whether this user stands in for the given user.
     */
    boolean canReplaceOtherUser(IUserModel user);
}
