package com.baijiayun.groupclassui.chat;

import com.baijiayun.livecore.models.imodels.IMessageModel;

/**
 * Decides which received messages the chat window lists.
 */
public interface OnChatFilterListener {
    /**
     * True hides the message from the list.
     */
    boolean filterMessage(IMessageModel message);
}
