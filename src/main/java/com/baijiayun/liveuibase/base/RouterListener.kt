/*
 * Lets a hosted window get the room, close the answer sheet or settings, and tie its observers to
 * the screen's lifecycle.
 */
package com.baijiayun.liveuibase.base

import androidx.lifecycle.LifecycleOwner
import com.baijiayun.livecore.context.LiveRoom

/**
 * What a live-room screen offers the windows it hosts; the windows reach it by casting their context.
 */
interface RouterListener : LifecycleOwner {
    val liveRoom: LiveRoom
    fun onDismissAnswerer()
    fun onDismissSetting()
}
