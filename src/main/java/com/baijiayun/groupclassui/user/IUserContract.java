/*
 * The list implements this and a row calls it with the user that row shows; inSeatContainer
 * chooses between moving that user up or down.
 */
package com.baijiayun.groupclassui.user;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * What a row of the user list asks of the list: the actions on one user.
 */
public interface IUserContract {
    void kickUserOut(IUserModel model);

    void forbidChat(IUserModel model);

    void unForbidChat(IUserModel model);

    void upOrDownSeatContainer(IUserModel model, boolean inSeatContainer);
}
