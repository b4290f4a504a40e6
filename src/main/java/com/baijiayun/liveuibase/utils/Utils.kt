package com.baijiayun.liveuibase.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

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
    getParentViewGroup()?.removeView(this)
}

/**
 * The judgement types a teacher added to the answer sheet, kept while the app runs.
 */
var answerCustomerType: List<String> = emptyList()
