/*
 * Declares the online-user view-model contract: users are read by position or id, and changes to
 * the list and the count are published as RxJava streams.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IUserModel;

import io.reactivex.Observable;

import java.util.List;

public interface OnlineUserVM {
    void destroy();

    int getUserCount();

    IUserModel getUser(int position);

    IUserModel getUserById(String userId);

    Observable<List<IUserModel>> getObservableOfOnlineUser();

    Observable<Integer> getPublishSubjectUserCount();
}
