/*
 * The constructor sets only the user; isHandsUp starts false and is set afterwards through the
 * public field.
 */
package com.baijiayun.groupclassui.user;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A user who should go on stage while every seat is taken; isHandsUp marks a raised hand.
 */
public class ReplaceUserWithStatus {
    public IUserModel user;
    public boolean isHandsUp;

    public ReplaceUserWithStatus(IUserModel user) {
        this.user = user;
    }
}
