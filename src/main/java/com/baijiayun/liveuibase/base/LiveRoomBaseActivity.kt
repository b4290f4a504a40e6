/*
 * Gives a screen the shared RouterViewModel and serves the room from it to whatever reaches the
 * screen through RouterListener.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * A screen that holds a live room: the RouterViewModel its parts share, and the room for the views
 * and windows that reach the screen as a RouterListener (the countdown view follows its lifecycle).
 */
abstract class LiveRoomBaseActivity : BaseScreenActivity(), RouterListener {
    lateinit var routerViewModel: RouterViewModel

    /**
     * This is a getter, not a stored value: each read goes to routerViewModel, so that must be
     * assigned first or the read throws.
     */
    override val liveRoom: LiveRoom
        get() = routerViewModel.liveRoom

    /**
     * This screen hosts no answer sheet.
     */
    override fun onDismissAnswerer() {}

    /**
     * This screen hosts no settings window.
     */
    override fun onDismissSetting() {}
}
