/*
 * Rebuilds the online user list of a replay from the room server's user list batches. user_in adds
 * a user once per id, user_out removes that user, and user_count_change records a count that takes
 * precedence over the list size. After each batch, and after the cache-clear event that resets
 * everything, a copy of the list and the count are pushed on BehaviorSubjects, so new subscribers
 * get the latest state at once.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.viewmodel.OnlineUserVM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The users in the replayed class at the replay's time, from its user_in, user_out and
 * user_count_change messages; the count is the recorded one when the recording has it.
 */
public class OnlineUserViewModelImpl implements OnlineUserVM {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CopyOnWriteArrayList<IUserModel> users = new CopyOnWriteArrayList<>();
    private final BehaviorSubject<List<IUserModel>> onlineUsers = BehaviorSubject.create();
    private final BehaviorSubject<Integer> userCount = BehaviorSubject.create();
    /**
     * -1 means no count was recorded; any value of 0 or more replaces users.size() in
     * getUserCount.
     */
    private int recordedCount = -1;

    public OnlineUserViewModelImpl(LPSDKContext context, RoomEventHub globalVM) {
        disposables.add(context.getRoomServer().getObservableOfUserList()
                .subscribe(this::onUserList, e -> {
                }));
        disposables.add(globalVM.getObservableOfMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clear -> {
                    // Handled on the Android main thread. It forgets the recorded count as well as
                    // the users, so subscribers then see an empty list and a count of 0.
                    users.clear();
                    recordedCount = -1;
                    notifyChange();
                }, e -> {
                }));
    }

    private void onUserList(List<LPResRoomUserListModel> models) {
        for (LPResRoomUserListModel model : models) {
            if ("user_in".equals(model.messageType) && model.user != null) {
                // A user_in for an id already present is ignored, so the same signal replayed
                // twice does not duplicate an entry.
                if (getUserById(model.user.userId) == null) {
                    users.add(model.user);
                }
            } else if ("user_out".equals(model.messageType)) {
                // user_out carries only the id; an unknown id is ignored.
                IUserModel user = getUserById(model.userId);
                if (user != null) {
                    users.remove(user);
                }
            } else if ("user_count_change".equals(model.messageType)) {
                recordedCount = model.userCount;
            }
        }
        // Sends one notification per batch, even when nothing in the batch changed the list.
        notifyChange();
    }

    private void notifyChange() {
        // Sends a copy, so later additions and removals do not change a list a subscriber already
        // holds.
        onlineUsers.onNext(new ArrayList<>(users));
        userCount.onNext(getUserCount());
    }

    @Override
    public void destroy() {
        disposables.dispose();
        users.clear();
    }

    @Override
    public int getUserCount() {
        return recordedCount >= 0 ? recordedCount : users.size();
    }

    @Override
    public IUserModel getUser(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return users.get(position);
    }

    @Override
    public IUserModel getUserById(String userId) {
        for (IUserModel user : users) {
            if (TextUtils.equals(user.getUserId(), userId)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUsers;
    }

    @Override
    public Observable<Integer> getPublishSubjectUserCount() {
        return userCount;
    }
}
