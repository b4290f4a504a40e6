package com.baijiayun.live.ui.pptpanel

import android.content.Context
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.liveuibase.speaklist.SwitchableStatus

/**
 * The courseware view of the pad screen, with where it is shown now: maximised in the main area,
 * in the main video panel, or in the speaker list.
 */
class MyPadPPTView(context: Context) : PPTView(context) {
    var pptStatus = SwitchableStatus.MaxScreen

    /**
     * Takes the main area back for the courseware after a maximised video has left it.
     */
    fun switch2MaxScreenLocal() {
        pptStatus = SwitchableStatus.MaxScreen
    }
}
