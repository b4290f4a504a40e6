/*
 * Singleton creator returning a new MessageSendFragment via its newInstance factory, not the
 * constructor.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.chat.messagesend.MessageSendFragment

internal object MessageSendFragmentCreator : () -> MessageSendFragment {
    override fun invoke(): MessageSendFragment {
        return MessageSendFragment.newInstance();
    }
}
