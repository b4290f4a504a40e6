/*
 * Reacts to screen-share events in the live room. When sharing starts, a presenter calls
 * requestPPTVideoSwitch(true); on stop or error, the presenter calls it with false. If the app is
 * in the background at that point, an event is also posted to the router ViewModel. A separate
 * callback asks the user to confirm before screen capture is stopped.
 */
package com.baijiayun.liveuibase.base

import com.baijia.bjydialog.DialogAction
import com.baijia.bjydialog.MaterialDialog
import com.baijiayun.livecore.context.LPConstants.LPScreenShareState
import com.baijiayun.livecore.context.LPConstants.LPScreenShareState.ERROR
import com.baijiayun.livecore.context.LPConstants.LPScreenShareState.START
import com.baijiayun.livecore.context.LPConstants.LPScreenShareState.STOP
import com.baijiayun.livecore.utils.CommonUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareHelper.ScreenShareListener
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.baijiayun.liveuibase.widgets.dialog.ThemeMaterialDialogBuilder

internal class RouterScreenShareListener(
    private val model: RouterViewModel,
    private val activity: LiveRoomActivity
) : ScreenShareListener {
    override fun onScreenShareState(state: LPScreenShareState) {
        // States other than START, STOP and ERROR cause no action.
        if (state == START) {
            // Only the current presenter toggles the switch; other users leave it unchanged.
            if (model.liveRoom.speakQueueVM.isPresenterUser(model.liveRoom.currentUser)) {
                // 开启共享文档状态
                model.liveRoom.requestPPTVideoSwitch(true)
            }
        } else if (state == STOP || state == ERROR) {
            if (model.liveRoom.speakQueueVM.isPresenterUser(model.liveRoom.currentUser)) {
                // 关闭共享文档状态
                model.liveRoom.requestPPTVideoSwitch(false)
            }
            // The event posts Unit through LiveData setValue, which must run on the main thread,
            // so this path expects to be called there.
            if (!CommonUtils.isAppForeground(activity)) {
                // 不在前台时，通知后台执行关闭操作
                activity.routerViewModel.screenShareEndBackstage.value = Unit
            }
        }
    }

    override fun onScreenShareStop() {
        ThemeMaterialDialogBuilder(activity)
            .title(R.string.bjy_base_screen_share_stop_title)
            .positiveText(R.string.base_confirm)
            .negativeText(R.string.base_cancel)
            .onPositive { dialog: MaterialDialog, _: DialogAction ->
                activity.screenShareHelper?.stopScreenCapture()
                // stopScreenCapture is skipped when the activity has no screenShareHelper, but the
                // dialog closes either way.
                dialog.dismiss()
            }
            .onNegative { dialog: MaterialDialog, _: DialogAction ->
                dialog.dismiss()
            }
            .build().also { dialog ->
                with(dialog) {
                    // A dim amount of 1.0 fully darkens the content behind the dialog while it is
                    // shown.
                    window?.setDimAmount(1.0f)
                    show()
                }
            }
    }
}
