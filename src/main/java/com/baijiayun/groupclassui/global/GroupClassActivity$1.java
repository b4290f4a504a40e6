/*
 * Handles toolbox button clicks, mostly by publishing true on the matching router event so that
 * whatever subscribes to that key opens its window. Screen sharing works differently. It first
 * checks that the current user is active in the room. It then creates the activity's
 * ScreenShareHelper on first use and starts capture.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.R;
import com.baijiayun.liveuibase.toolbox.ToolboxWindow;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper;

class GroupClassActivity$1 implements ToolboxWindow.OnClickListener {

    final GroupClassActivity activity;
    
	GroupClassActivity$1(GroupClassActivity activity) {
		this.activity = activity;
	}
	
	public boolean isClickable() {
		// Whether a click is accepted follows the result of the activity's checkClassStart().
		return activity.checkClassStart();
	}
	
	public void onAnswererClick() {
		activity.router.getSubjectByKey(EventKey.TeacherAnswererWindow).onNext(true);
	}
	
	public void onBrowserClick() {
		activity.router.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(true);
	}
	
	public void onRedPacketClick() {}
	
	public void onResponderClick() {
		activity.router.getSubjectByKey(EventKey.Responder).onNext(true);
	}
	
	public void onRollCallClick() {
		activity.router.getSubjectByKey(EventKey.RollCallWindow).onNext(true);
	}
	
	public void onScreenShareClick() {
		// A user who is not active in the room gets a reminder message instead, and capture does
		// not start.
		if (!activity.router.getLiveRoom().getOnlineUserVM().isActiveUser(activity.router.getLiveRoom().getCurrentUser())) {
			activity.router.getSubjectByKey(EventKey.ReminderMessage).onNext(activity.getString(R.string.bjy_group_screen_share_not_seat));
			return;
		}
		// The helper and its listener are made once and kept on the activity, so later clicks
		// reuse the same helper and the stop dialog can reach it.
		if (activity.screenShareHelper == null) {
			activity.screenShareHelper = new ScreenShareHelper(activity, activity.router.getLiveRoom());
			activity.screenShareHelper.setScreenShareListener(new GroupClassActivity$1$1(this));
		}

		activity.screenShareHelper.startScreenCapture();
	}
	
	public void onSmallBlackboardClick() {
		activity.router.getSubjectByKey(EventKey.SbbOpenWindow).onNext(true);
	}
	
	public void onTimerClick() {
		activity.router.getSubjectByKey(EventKey.TeacherTimerWindow).onNext(true);
	}
	
	public void onTurntableClick() {
		activity.router.getSubjectByKey(EventKey.Turntable).onNext(true);
	}
}
