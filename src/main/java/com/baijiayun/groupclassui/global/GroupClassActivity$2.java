/*
 * Passes the message-send fragment's callbacks to the activity's chat window. Edited text, the
 * emoji menu, picture selection and sending text each go straight to the matching chatWindow
 * method.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.chat.MessageSendFragment;

class GroupClassActivity$2 implements MessageSendFragment.MessageSendCallBack {

    final GroupClassActivity activity;
    
    GroupClassActivity$2(GroupClassActivity activity) {
        this.activity = activity;
    }
    
    public void onMessageEdited(String text) {
		activity.chatWindow.setMessageText(text);
	}
	
	public void onSendEmoji() {
		activity.chatWindow.showEmojiMenu();
	}
	
	public void onSendMessage(String text) {
		activity.chatWindow.sendTextMessage(text);
	}
	
	public void onSendPicture() {
		activity.chatWindow.showPictureSelect();
	}
}
