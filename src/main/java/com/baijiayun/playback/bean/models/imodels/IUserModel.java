/*
 * Read-only view of a user that LPUserModel implements, covering id, number, name, avatar, type,
 * end type, status and group.
 */
package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.playback.context.PBConstants;

public interface IUserModel {
    String getUserId();

    String getNumber();

    String getName();

    String getAvatar();

    PBConstants.LPUserType getType();

    PBConstants.LPEndType getEndType();

    PBConstants.LPUserState getStatus();

    int getGroup();
}
