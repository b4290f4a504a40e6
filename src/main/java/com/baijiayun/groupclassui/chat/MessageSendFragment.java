/*
 * Shows an input dialog seeded with the text given to newInstance, and reports every edit and
 * every button press through MessageSendCallBack. Each change to the text is passed to
 * onMessageEdited, so the caller always has the current text; a send delivers the text and then
 * reports an empty edit. Every button closes the dialog after its callback, using
 * dismissAllowingStateLoss so that closing after the state has been saved does not throw. With no
 * callback set, the buttons only close the dialog.
 */
package com.baijiayun.groupclassui.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BaseDialogFragment;

/**
 * The text input that opens over the chat window: what is typed goes back to the chat window as
 * it is edited, and the send, emoji and picture buttons hand over to it.
 */
public class MessageSendFragment extends BaseDialogFragment {

    /**
     * Bundle key for the initial text; keeping it as an argument lets it survive the fragment
     * being recreated.
     */
    private static final String ARG_TEXT = "text";

    public interface MessageSendCallBack {
        void onMessageEdited(String text);

        void onSendEmoji();

        void onSendMessage(String text);

        void onSendPicture();
    }

    private MessageSendCallBack messageSendCallBack;
    private EditText editText;

    public static MessageSendFragment newInstance(String text) {
        MessageSendFragment fragment = new MessageSendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    public void setMessageSendCallBack(MessageSendCallBack messageSendCallBack) {
        this.messageSendCallBack = messageSendCallBack;
    }

    @Override
    protected int getLayout() {
        return R.layout.bjy_dialog_message_send;
    }

    @Override
    protected void initView(View view) {
        editText = view.findViewById(R.id.dialog_message_send_et);
        // Missing arguments or a missing key both start with empty text.
        String text = getArguments() == null ? "" : getArguments().getString(ARG_TEXT, "");
        editText.setText(text);
        // The cursor is placed after the seeded text.
        editText.setSelection(editText.getText().length());
        // Registered after setText, so seeding the text is not reported back as an edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (messageSendCallBack != null) {
                    messageSendCallBack.onMessageEdited(s.toString());
                }
            }
        });
        view.findViewById(R.id.dialog_message_send_btn).setOnClickListener(v -> {
            String message = editText.getText().toString();
            // Text that is only whitespace is ignored and the dialog stays open; other text is
            // sent untrimmed.
            if (TextUtils.isEmpty(message.trim())) {
                return;
            }
            if (messageSendCallBack != null) {
                messageSendCallBack.onSendMessage(message);
                // Clears the caller's copy of the text; the field itself is not cleared, since the
                // dialog closes.
                messageSendCallBack.onMessageEdited("");
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.dialog_message_emoji).setOnClickListener(v -> {
            if (messageSendCallBack != null) {
                messageSendCallBack.onSendEmoji();
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.dialog_message_send_pic).setOnClickListener(v -> {
            if (messageSendCallBack != null) {
                messageSendCallBack.onSendPicture();
            }
            dismissAllowingStateLoss();
        });
        // This dialog offers no private chat, so the layout's button is removed from view.
        view.findViewById(R.id.dialog_private_chat_btn).setVisibility(View.GONE);
    }

    /**
     * Full width along the bottom of the screen, above the soft keyboard.
     */
    @Override
    protected void setWindowParams(WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.BOTTOM;
        // Asks for the soft keyboard to be shown when the dialog opens, so typing can start at
        // once.
        windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    }
}
