/*
 * Sends the typed chat text through the room's chat and closes. An '@' typed in the box opens
 * ChooseAtUserDialog, whose pick comes back through routerViewModel.chooseAtUser and is appended
 * to the text.
 */
package com.baijiayun.liveuibase.chat.messagesend

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.routerViewModel
import com.baijiayun.liveuibase.chat.ChooseAtUserDialog
import com.baijiayun.liveuibase.databinding.BjyDialogMessageSendBinding

/**
 * The box at the bottom of the screen to write a chat message and send it to the room. Typing "@"
 * opens the list of users to pick the one to mention; the picked name follows the "@".
 */
class MessageSendFragment : BaseDialogFragment() {

    companion object {
        fun newInstance() = MessageSendFragment()
    }

    override fun getLayoutId(): Int = R.layout.bjy_dialog_message_send

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        val binding = BjyDialogMessageSendBinding.bind(contentView)
        binding.dialogMessageSendBtn.setOnClickListener {
            // Trimmed, so blank or space-only text is not sent and the box stays open.
            val text = binding.dialogMessageSendEt.text?.toString()?.trim()
            if (!text.isNullOrEmpty()) {
                // With no routerViewModel nothing is sent, but the box still closes.
                routerViewModel?.liveRoom?.chatVM?.sendMessage(text)
                dismissAllowingStateLoss()
            }
        }
        binding.dialogMessageSendEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only a single typed '@' counts. Typing '@' after 'hi ' gives start 3 and count
                // 1; pasting '@x' gives count 2 and opens nothing.
                if (count == 1 && s?.get(start) == '@') {
                    ChooseAtUserDialog().show(parentFragmentManager, ChooseAtUserDialog::class.java.simpleName)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        routerViewModel?.chooseAtUser?.observe(viewLifecycleOwner) { user ->
            if (user != null) {
                // Appended at the end of the text, not at the cursor, with a trailing space.
                binding.dialogMessageSendEt.append(user.name + " ")
                // Reset so the same pick is not appended again when the observer is called anew.
                routerViewModel?.chooseAtUser?.value = null
            }
        }
    }

    override fun setWindowParams(params: WindowManager.LayoutParams) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        params.windowAnimations = R.style.BJYBaseSendMsgDialogAnim
    }
}
