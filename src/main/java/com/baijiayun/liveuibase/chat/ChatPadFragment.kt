/*
 * Shows the room's chat in a pad-layout list and lets the user open the send box or report another
 * user's message. init wires the list and the input bar, then observeActions replaces the list's
 * contents on each chat update. The adapter reads the shared messages list and opens the
 * long-press menu, whose report goes through chatViewModel. onDestroyView ends both the chat
 * subscription and the report requests.
 */
package com.baijiayun.liveuibase.chat

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.chat.messagesend.MessageSendFragment
import com.baijiayun.liveuibase.databinding.FragmentPadChatListBinding
import com.baijiayun.liveuibase.utils.dp
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ReportDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The pad screen's chat panel: the room's messages with their sender and time, the input bar that
 * opens the message box, and a long-press menu on another user's message to report it.
 */
class ChatPadFragment : BasePadFragment() {
    lateinit var chatViewModel: ChatViewModel
    private lateinit var binding: FragmentPadChatListBinding
    private val messages = ArrayList<IMessageModel>()
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.fragment_pad_chat_list

    override fun init(view: View) {
        // Scoped to the activity, so every fragment of that screen gets the same RouterViewModel
        // and room.
        routerViewModel = ViewModelProvider(requireActivity())[RouterViewModel::class.java]
        // A new ChatViewModel is made per view; its requests end in onDestroyView.
        chatViewModel = ChatViewModel(routerViewModel.liveRoom)
        binding = FragmentPadChatListBinding.bind(view)
        binding.chatRecyclerView.layoutManager = LinearLayoutManager(view.context)
        binding.chatRecyclerView.adapter = MessageAdapter()
        binding.chatInputLl.setOnClickListener {
            MessageSendFragment.newInstance().show(parentFragmentManager, MessageSendFragment::class.java.simpleName)
        }
    }

    override fun observeActions() {
        // Each emission is the whole message list, so the local copy is cleared and refilled
        // rather than merged. observeOn moves the work to the main thread because it touches
        // views.
        disposable = routerViewModel.liveRoom.chatVM.observableOfNotifyDataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                messages.clear()
                messages.addAll(list)
                binding.chatRecyclerView.adapter?.notifyDataSetChanged()
                binding.chatNoMessageTv.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
                // Guarded because an empty list would give position -1; with 5 messages the list
                // scrolls to index 4.
                if (messages.isNotEmpty()) {
                    binding.chatRecyclerView.scrollToPosition(messages.size - 1)
                }
            }
    }

    /**
     * The menu of another user's message; its one item opens the report dialog.
     */
    private fun showMenu(anchor: View, message: IMessageModel) {
        // Own messages get no menu. A message with no sender while there is no current user also
        // counts as own, since both ids are null.
        if (message.from?.userId == routerViewModel.liveRoom.currentUser?.userId) {
            return
        }
        val context = anchor.context
        val listView = ListView(context)
        listView.adapter = ArrayAdapter(context, R.layout.bjy_menu_chat_message, listOf(getString(R.string.bjy_base_chat_report)))
        // 120dp wide, as tall as its one row, and focusable so it takes input until dismissed.
        val popup = PopupWindow(listView, 120f.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        listView.setOnItemClickListener { _, _, _, _ ->
            popup.dismiss()
            val dialog = ReportDialog(context)
            dialog.setSubmitListener(ChatPadShowMenuReportSubmitListener(this, listView, message, dialog))
            dialog.show()
        }
        popup.showAsDropDown(anchor)
    }

    override fun onDestroyView() {
        // Both subscriptions end before the view goes, so no chat update touches the list after
        // its view is gone and pending reports give no toast.
        disposable?.dispose()
        chatViewModel.dispose()
        super.onDestroyView()
    }

    private inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.bjy_pad_item_chat_message, parent, false)
            // A bare holder: the row's views are looked up with findViewById on every bind.
            return object : RecyclerView.ViewHolder(itemView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = messages[position]
            holder.itemView.findViewById<TextView>(R.id.chat_user_tv).text = message.from?.name
            // A message without a time gets null text, which shows as empty.
            holder.itemView.findViewById<TextView>(R.id.chat_time_tv).text = message.time?.let { ChatPadSimpleDateFormatProvider().format(it) }
            holder.itemView.findViewById<TextView>(R.id.chat_message).text = message.content
            // Returning true consumes the long press so no click follows.
            holder.itemView.setOnLongClickListener {
                showMenu(it, message)
                true
            }
        }

        override fun getItemCount(): Int = messages.size
    }
}
