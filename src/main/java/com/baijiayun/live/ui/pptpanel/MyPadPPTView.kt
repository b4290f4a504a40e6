package com.baijiayun.live.ui.pptpanel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent

/**
 * The courseware view of the pad screen, with where it is shown now: maximised in the main area
 * (its PPT container), in the main video panel, or in the speaker list.
 */
class MyPadPPTView(context: Context, private val maxScreenContainer: ViewGroup) : PPTView(context), Switchable {
    var pptStatus = SwitchableStatus.MaxScreen

    /**
     * Takes the main area back for the courseware after a maximised video has left it.
     */
    fun switch2MaxScreenLocal() {
        if (parent != maxScreenContainer) {
            removeSwitchableFromParent()
            maxScreenContainer.addView(this, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        pptStatus = SwitchableStatus.MaxScreen
    }

    override fun getView(): View = this

    override fun isPlaceholderItem(): Boolean = false

    override fun getSwitchableType(): SwitchableType = SwitchableType.PPT

    override fun getSwitchableStatus(): SwitchableStatus = pptStatus

    override fun setSwitchableStatus(status: SwitchableStatus) {
        pptStatus = status
    }

    override fun switchToFullScreen(isFullScreen: Boolean) {
        if (isFullScreen) switch2MaxScreenLocal() else pptStatus = SwitchableStatus.MainVideo
    }
}
