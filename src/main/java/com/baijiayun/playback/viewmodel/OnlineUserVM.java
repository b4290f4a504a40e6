package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IUserModel;

import g.a.n;

import java.util.List;

/**
 * Read access to the online user list, by position or by id, and the streams that report list and
 * count changes.
 */
public interface OnlineUserVM {
    void destroy();

    int getUserCount();

    /**
     * Takes a position within the range given by getUserCount.
     */
    IUserModel getUser(int position);

    IUserModel getUserById(String userId);

    n<List<IUserModel>> getObservableOfOnlineUser();

    n<Integer> getPublishSubjectUserCount();
}
