/*
 * Handles a submit from the report dialog. It passes the chosen reasons and the message, with the
 * list view's context, to the chat view model's reportMessage, and then dismisses the dialog.
 */
package com.baijiayun.liveuibase.chat

import android.widget.ListView
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog

internal class ChatPadShowMenuReportSubmitListener(
    private val fragment: ChatPadFragment,
    private val listView: ListView,
    private val message: IMessageModel,
    private val dialog: ReportDialog
) : ReportDialog.IReportSubmitListener {
    override fun onSubmit(reasonList: MutableList<String>) {
        fragment.chatViewModel.reportMessage(
            listView.context,
            reasonList,
            message
        )
        dialog.dismiss()
    }
}
