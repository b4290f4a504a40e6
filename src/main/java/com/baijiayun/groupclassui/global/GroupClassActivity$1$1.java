/*
 * Receives screen-share callbacks for the toolbox click listener that created it and turns them
 * into router events and a stop confirmation dialog. It reaches the activity's router and
 * screenShareHelper through the stored listener's activity field.
 */
package com.baijiayun.groupclassui.global;

import androidx.annotation.NonNull;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.NoteDialog;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper;

class GroupClassActivity$1$1 implements ScreenShareHelper.ScreenShareListener {
	final GroupClassActivity$1 clickListener;
	
	GroupClassActivity$1$1(GroupClassActivity$1 clickListener) {
		this.clickListener = clickListener;
	}
	
	public void onScreenShareState(@NonNull LPConstants.LPScreenShareState state) {
		// START publishes true on the ScreenShare subject, STOP or ERROR publish false, and any
		// other state publishes nothing.
		if (state == LPConstants.LPScreenShareState.START)
			clickListener.activity.router.getSubjectByKey(EventKey.ScreenShare).onNext(true);
		else if (state == LPConstants.LPScreenShareState.STOP || state == LPConstants.LPScreenShareState.ERROR) {
			clickListener.activity.router.getSubjectByKey(EventKey.ScreenShare).onNext(false);
		}
	}
	
	public void onScreenShareStop() {
		NoteDialog dialog = new NoteDialog();
		dialog.setDimAmount(1.0F);
		dialog.setHideCheckBox(true);
		dialog.setHideAssistantText(true);
		dialog.setMainText(clickListener.activity.getString(R.string.bjy_base_screen_share_stop_title));
		dialog.setAssistantText("");
		// Confirming stops capture through the helper the activity created on the first
		// screen-share click.
		dialog.setOnPositiveClickListener((d, b) -> {
			clickListener.activity.screenShareHelper.stopScreenCapture();
		});
		dialog.show(clickListener.activity.getSupportFragmentManager(), "screen share stop");
	}
}
