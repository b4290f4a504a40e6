/*
 * Shared helpers for the live screens: pixel conversion, screen size, detaching a view, and the
 * rules for roll-call permission and the bonus points tab. The two top-level vars hold
 * process-wide state. Every screen reads and writes the same values, which stay until something
 * sets them again.
 */
package com.baijiayun.liveuibase.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus

/**
 * Dp of the screen's density in pixels: `12f.dp`.
 */
val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

fun View.getParentViewGroup(): ViewGroup? = parent as? ViewGroup

fun View.removeViewFromParent() {
    // Does nothing for a view with no parent or with a parent that is not a ViewGroup.
    getParentViewGroup()?.removeView(this)
}

/**
 * The judgement types a teacher added to the answer sheet, kept while the app runs.
 */
var answerCustomerType: List<String> = emptyList()

/**
 * The roll call this app runs; None until a roll call starts.
 */
var currentRollCallStatus: RollCallStatus = RollCallStatus.None

fun getRollCallStatus(): RollCallStatus = currentRollCallStatus

/**
 * Teachers may start a roll call; assistants when the room lets them.
 */
fun LiveRoom.enableRollCall(): Boolean =
    isTeacher || (currentUser?.type == LPConstants.LPUserType.Assistant && toolBoxVM.enableAssistantRollCall())

/**
 * The bonus points window gets a group ranking tab in rooms split into groups.
 */
fun showBonusPointsTab(room: LiveRoom?): Boolean =
    room != null && (room.isGroupClass || room.isNewGroupClass)
