/*
 * Moves the courseware view and the router's main video item between the max-screen container and
 * the main video panel, and keeps each one's switchable status in step. The max-screen container
 * always receives a view at index 0, beneath its other children. The main video panel is reached
 * only by posting to routerViewModel.switch2MainVideo, whose observer does the adding.
 * switchToFullScreen is the entry point: true brings the courseware back, false swaps it out.
 */
package com.baijiayun.live.ui.pptpanel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * The courseware view of the pad screen, with where it is shown now: maximised in the main area
 * (its PPT container), in the main video panel, or in the speaker list. It trades places with the
 * main video item: maximising that item puts the courseware in the main video panel.
 */
class MyPadPPTView(context: Context, private val maxScreenContainer: ViewGroup, private val routerViewModel: RouterViewModel) : PPTView(context), Switchable {
    /**
     * This starts as MaxScreen before the view is in any container; callers that place it
     * elsewhere set the status themselves.
     */
    var pptStatus = SwitchableStatus.MaxScreen

    /**
     * Takes the main area back for the courseware; a main video item maximised there goes back to
     * the main video panel.
     */
    fun switch2MaxScreenLocal() {
        // If the view is already in the container, only the status is reset, so a repeated call
        // does no view work.
        if (parent != maxScreenContainer) {
            removeSwitchableFromParent()
            // Only an item that sits in the max-screen container is sent back; an item anywhere
            // else is left alone.
            routerViewModel.mainVideoItem?.takeIf { it.view.parent == maxScreenContainer }?.let {
                it.removeSwitchableFromParent()
                it.switchableStatus = SwitchableStatus.MainVideo
                routerViewModel.switch2MainVideo.value = it
            }
            maxScreenContainer.addView(this, 0, matchParent())
        }
        pptStatus = SwitchableStatus.MaxScreen
    }

    /**
     * The main video item takes the main area, and the courseware its place in the main video panel.
     */
    private fun switch2MainVideoLocal() {
        // With no main video item the courseware stays where it is and keeps its status.
        val item = routerViewModel.mainVideoItem ?: return
        // If the item is already maximised, this returns before posting, so the observer does not
        // receive the courseware a second time.
        if (item.view.parent == maxScreenContainer) return
        pptStatus = SwitchableStatus.MainVideo
        // The status is set before posting, so the observer sees MainVideo when it adds this view;
        // setting the LiveData value must happen on the main thread.
        routerViewModel.switch2MainVideo.value = this
        item.removeSwitchableFromParent()
        item.switchableStatus = SwitchableStatus.MaxScreen
        maxScreenContainer.addView(item.view, 0, matchParent())
    }

    private fun matchParent() = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun getView(): View = this

    override fun isPlaceholderItem(): Boolean = false

    override fun getSwitchableType(): SwitchableType = SwitchableType.PPT

    override fun getSwitchableStatus(): SwitchableStatus = pptStatus

    override fun setSwitchableStatus(status: SwitchableStatus) {
        pptStatus = status
    }

    override fun switchToFullScreen(isFullScreen: Boolean) {
        if (isFullScreen) switch2MaxScreenLocal() else switch2MainVideoLocal()
    }
}
