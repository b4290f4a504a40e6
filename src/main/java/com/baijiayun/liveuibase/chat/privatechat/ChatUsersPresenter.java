/*
 * Rebuilds its own list from the room's OnlineUserVM on subscribe, after each online-user update
 * and on each search, and tells the view after each rebuild. setRouter must come before subscribe,
 * since every read goes through the router's room. loadMore raises isLoading, which the next
 * update clears.
 */
package com.baijiayun.liveuibase.chat.privatechat;

import android.text.TextUtils;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Keeps the list of online users from the room's user list, page by page, filtered by name. For
 * choosing a user to @ the current user is left out.
 */
public class ChatUsersPresenter implements ChatUsersContract.Presenter {

    private final ChatUsersContract.View view;
    private final boolean isChooseAtUser;
    private final List<IUserModel> users = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RouterViewModel router;
    private String searchName = "";
    private boolean isLoading;

    public ChatUsersPresenter(ChatUsersContract.View view, boolean isChooseAtUser) {
        this.view = view;
        this.isChooseAtUser = isChooseAtUser;
    }

    @Override
    public void setRouter(RouterViewModel router) {
        this.router = router;
    }

    @Override
    public RouterViewModel getRouter() {
        return router;
    }

    private OnlineUserVM getOnlineUserVM() {
        return router.getLiveRoom().getOnlineUserVM();
    }

    @Override
    public void subscribe() {
        refreshUsers();
        disposables.add(getOnlineUserVM().getObservableOfOnlineUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Any update ends loading, even one not caused by loadMore.
                    isLoading = false;
                    refreshUsers();
                }));
    }

    @Override
    public void loadMore() {
        isLoading = true;
        getOnlineUserVM().loadMoreUser();
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void searchByName(String name) {
        // Null is stored as empty so refreshUsers need not check it.
        searchName = name == null ? "" : name;
        refreshUsers();
    }

    private void refreshUsers() {
        users.clear();
        OnlineUserVM onlineUserVM = getOnlineUserVM();
        // Needs a current user; a null one throws here.
        String currentUserId = router.getLiveRoom().getCurrentUser().getUserId();
        for (int i = 0; i < onlineUserVM.getUserCount(); i++) {
            IUserModel user = onlineUserVM.getUser(i);
            // Null entries are skipped. The current user is dropped only when choosing whom to @.
            if (user == null || (isChooseAtUser && TextUtils.equals(user.getUserId(), currentUserId))) {
                continue;
            }
            // The match is case-sensitive: 'An' keeps 'Anna' but not 'anna'. A user without a name
            // is kept only when there is no filter.
            if (TextUtils.isEmpty(searchName) || (user.getName() != null && user.getName().contains(searchName))) {
                users.add(user);
            }
        }
        view.notifyDataChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public IUserModel getUser(int position) {
        return users.get(position);
    }

    @Override
    public void unSubscribe() {
        // clear ends the subscription but lets a later subscribe add again. After destroy's
        // dispose, anything added is disposed at once.
        disposables.clear();
    }

    @Override
    public void destroy() {
        disposables.dispose();
    }
}
