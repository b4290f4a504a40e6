/*
 * Helpers for formatting a second count as a clock, measuring a view's natural size, and choosing
 * the video aspect ratio from the room's resolution height.
 */
package com.baijiayun.groupclassui.util

import android.view.View
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.context.LiveRoom

fun Long.convertTime(): String {
    //时、分、秒
    val second = String.format("%02d", this / 3600)// 时
    val minute = String.format("%02d", this / 60 % 60)// 分

    val hour = String.format("%02d", this % 60)// 秒
    return "$second:$minute:$hour"
}

/**
 * 以AT_MOST模式测量view，返回测量得到的宽高
 * @param view 被测量尺寸的视图的实例
 */
fun atMostViewSize(view: View): IntArray {
    val realSize = IntArray(2)
    // A very large AT_MOST bound lets the view report its own preferred size.
    val w = View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST)
    val h = View.MeasureSpec.makeMeasureSpec((1 shl 29) - 1, View.MeasureSpec.AT_MOST)
    view.measure(w, h)
    realSize[0] = view.measuredWidth
    realSize[1] = view.measuredHeight
    return realSize
}
/**
 * 普通视频模式返回 0.75
 * 分辨率高度不低于720的模式返回 0.5625
 */
fun LiveRoom?.getRatio(): Float {
    return if (isNormalRatio()) 0.75f else 0.5625f
}
/**
 * 普通视频模式返回 true
 * 分辨率高度不低于720的模式返回 false
 */
fun LiveRoom?.isNormalRatio(): Boolean {
    if (this == null) {
        return true
    }
    // With no configured resolution the 720 default applies, so this is false and getRatio gives
    // 0.5625.
    return (if (partnerConfig.smallCourseResolution != null) partnerConfig.smallCourseResolution.height else LPConstants.LPResolutionType._720.resolutionHeight) < 720
}
