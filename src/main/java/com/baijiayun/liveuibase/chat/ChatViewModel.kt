/*
 * Sends report requests for chat messages and keeps their subscriptions until dispose.
 */
package com.baijiayun.liveuibase.chat

import android.content.Context
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * What the pad chat panel asks of the room's chat beyond showing it: reporting a message, with a
 * toast of the outcome.
 */
class ChatViewModel(private val liveRoom: LiveRoom) {
    private val disposables = CompositeDisposable()

    fun reportMessage(context: Context, reasons: List<String>, message: IMessageModel) {
        // A false result and an error both give the failure toast; observeOn brings the toast to
        // the main thread.
        disposables.add(liveRoom.chatVM.reportMessage(reasons, message)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ok -> toast(context, if (ok) R.string.bjy_base_chat_report_success else R.string.bjy_base_chat_report_fail) },
                { toast(context, R.string.bjy_base_chat_report_fail) }))
    }

    private fun toast(context: Context, textRes: Int) {
        ToastUtil(context).setText(context.getString(textRes)).create().show()
    }

    fun dispose() {
        // Ends pending reports without a toast. A report sent after this is disposed as soon as it
        // is added, so it gives no toast either.
        disposables.dispose()
    }
}
