/*
 * Hosts the main video area and handles what happens when a switchable video item is taken out of
 * it. In init the fragment gets a RouterViewModel scoped to its activity. When an item leaves, it
 * either puts the placeholder back as the main video and shows the presenter-left state, or tells
 * the PPT view to take max screen locally. Finally it resets the item's status to None.
 */
package com.baijiayun.live.ui.mainvideopanel

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.live.ui.pptpanel.MyPadPPTView
import com.baijiayun.livecore.utils.LPLogger
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.panel.BaseMainVideoFragment
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

class MainVideoFragment : BaseMainVideoFragment() {
    private val TAG = "MainVideoFragment"

    override fun init(view: View) {
        super.init(view)
        activity?.apply {
            // Scoping the provider to the activity gives the RouterViewModel shared with that
            // activity's other fragments. If activity is null, routerViewModel is not assigned
            // here.
            ViewModelProvider(this, BaseViewModelFactory { RouterViewModel() })[RouterViewModel::class.java].let {
                routerViewModel = it
            }
        }
    }

    override fun removeSwitchable(switchable: Switchable) {
        // Placeholder items are never detached, so the placeholder always stays available to
        // refill the main video slot.
        if (switchable.isPlaceholderItem) {
            return
        }
        switchable.removeSwitchableFromParent()
        // An empty container after removal means the removed item was the one on show, so its own
        // status decides which case applies.
        if (videoContainer.childCount == 0) {
            if (switchable.switchableStatus == SwitchableStatus.MainVideo) {
                //取消主视频
                placeholderItem.replaceVideoSync(switchable)
                routerViewModel.mainVideoItem = placeholderItem
                showPresenterLeave()
            } else if (switchable.switchableStatus == SwitchableStatus.MaxScreen) {
                //取消最大化视频
                ((routerViewModel.pptViewData.value) ?: null)?.let {
                    if (it is MyPadPPTView) {
                        it.switch2MaxScreenLocal()
                    }
                }
            }
        } else {
            (routerViewModel.pptViewData.value)?.let {
                if (it is MyPadPPTView) {
                    when (it.pptStatus) {
                        SwitchableStatus.MainVideo -> {
                            //取消主视频
                            placeholderItem.replaceVideoSync(switchable)
                            routerViewModel.mainVideoItem = placeholderItem
                            showPresenterLeave()
                        }
                        SwitchableStatus.SpeakList -> {
                            if (switchable.switchableStatus == SwitchableStatus.MaxScreen) {
                                //取消最大化视频
                                it.switch2MaxScreenLocal()
                            }
                        }
                        else -> LPLogger.e(TAG, "removeSwitch error")
                    }
                }
            }
        }

        // This runs on every non-placeholder path, so the removed item no longer claims any
        // position.
        switchable.switchableStatus = SwitchableStatus.None
    }

    companion object {
        fun newInstance() = MainVideoFragment()
    }
}
