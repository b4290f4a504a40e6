/*
 * Updates the presenter pushes to the chat window: the quick-reply list, the room-wide forbid
 * state, and a translation that has arrived.
 */
package com.baijiayun.groupclassui.chat;

import com.baijiayun.livecore.models.LPMessageTranslateModel;

import java.util.List;

/**
 * The chat window as its presenter sees it.
 */
public interface IChatContract {

    interface View {
        void notifyQuickReplyList(List<String> quickList);

        void notifyForbidStatus(boolean forbidAllChat);

        void notifyTranslateMessage(LPMessageTranslateModel model);
    }
}
