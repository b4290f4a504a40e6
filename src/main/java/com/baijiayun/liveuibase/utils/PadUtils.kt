/*
 * Two Kotlin top-level helpers of the live UI. One removes a switchable item's view from its
 * parent. The other decides, from the current user's role and the room's admin rights, whether
 * that user may start the class.
 */
package com.baijiayun.liveuibase.utils

import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.speaklist.Switchable

/**
 * Takes the item's view off the screen, wherever it is shown.
 */
fun Switchable.removeSwitchableFromParent() {
    // A null view is skipped by the safe call.
    view?.removeViewFromParent()
}

/**
 * Whether the current user may start the class: the teacher, or an assistant whom the teacher
 * has not denied it.
 */
fun enableStartClass(liveRoom: LiveRoom): Boolean {
    return when (liveRoom.currentUser.type) {
        LPConstants.LPUserType.Teacher -> true
        // A missing admin rights object counts as no denial, so the assistant may start; otherwise
        // the classStartEnd flag decides.
        LPConstants.LPUserType.Assistant -> liveRoom.adminAuth == null || liveRoom.adminAuth.classStartEnd
        else -> false
    }
}
