/*
 * Declares what a seat-video container must offer: its drag layer (which may be null), set-up,
 * release, and switches for orientation and study-room mode.
 */
package com.baijiayun.groupclassui.container

import com.baijiayun.groupclassui.layer.VideoDragLayer
import com.baijiayun.livecore.context.LPConstants

/**
 * A container of the seat videos, as the screen and its seat layer drive it.
 */
interface VideoContainerListener {

    val videoDragLayer: VideoDragLayer?

    fun initVideo()

    fun release()

    fun switchLayoutMode(isLandscape: Boolean)

    fun switchStudyRoomMode(roomMode: LPConstants.StudyRoomMode)
}
