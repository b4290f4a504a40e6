/*
 * Splits the user picker into a View that redraws and a Presenter that owns the user list and the
 * paging state.
 */
package com.baijiayun.liveuibase.chat.privatechat;

import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.base.BasePresenter;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A list of the room's online users to pick one from (to chat privately with, or to @ in chat).
 */
public interface ChatUsersContract {

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * Called after each rebuild of the list, including after a search or a new page.
         */
        void notifyDataChanged();

        void privateChatUserChanged(boolean isEnable);

        void showPrivateChatLabel(String label);
    }

    interface Presenter extends BasePresenter {
        void setRouter(RouterViewModel router);

        RouterViewModel getRouter();

        /**
         * Asks the room for the next page of users.
         */
        void loadMore();

        /**
         * True while a page is being loaded.
         */
        boolean isLoading();

        /**
         * Shows only the users whose name contains the text; an empty text shows them all.
         */
        void searchByName(String name);

        int getCount();

        /**
         * Takes positions from 0 to getCount() - 1 of the filtered list.
         */
        IUserModel getUser(int position);
    }
}
