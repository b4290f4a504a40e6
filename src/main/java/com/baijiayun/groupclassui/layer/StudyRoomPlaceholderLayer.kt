/*
 * Sizes and positions maxSpeakers placeholder children in the same centred grid that
 * StudyRoomLayer uses for gallery mode, but without the one-pixel gaps. maxSpeakers stays 0 until
 * onRoomActive reads it from the live room. Before that, onMeasure sizes only the view itself and
 * onLayout places nothing. Every seat index is read with getChildAt, so at least maxSpeakers
 * children must be present.
 */
package com.baijiayun.groupclassui.layer

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.baijiayun.groupclassui.util.LayoutUtils
import kotlin.math.ceil

class StudyRoomPlaceholderLayer : BaseLayer {

    private var maxSpeakers: Int = 0

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, set: AttributeSet?) : super(ctx, set)

    constructor(ctx: Context, set: AttributeSet?, defStyleAttr: Int) : super(ctx, set, defStyleAttr)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        val total = maxSpeakers
        // Each seat i goes in row i / maxPerLine and column i % maxPerLine. The left offset
        // centres a partially filled last row.
        for (i in 0 until total) {
            val maxPerLine = LayoutUtils.getMaxNumPerLine(maxSpeakers)
            val top = i / maxPerLine * (measuredHeight / ceil(maxSpeakers.toDouble() / maxPerLine)).toInt()
            val bottom = top + (measuredHeight / ceil(maxSpeakers.toDouble() / maxPerLine)).toInt()
            val left = (maxPerLine - (maxSpeakers - i / maxPerLine * maxPerLine).coerceAtMost(maxPerLine)) * (measuredWidth / maxPerLine) / 2 + (i - i / maxPerLine * maxPerLine) * (measuredWidth / maxPerLine)
            val right = left + measuredWidth / maxPerLine
            getChildAt(i).layout(left, top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        if (maxSpeakers <= 0) return
        val haveChilds = maxSpeakers

        // Each cell gets an equal share of the width per column and of the height per row.
        val childWidth = width / LayoutUtils.getMaxNumPerLine(maxSpeakers)
        val childHeight = height / LayoutUtils.getLineCount(maxSpeakers)

        val childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
        for (i in 0 until haveChilds) {
            val child: View = getChildAt(i)
            child.measure(childWidthSpec, childHeightSpec)
        }
    }

    override fun onRoomActive() {
        super.onRoomActive()
        // This value drives both measuring and layout, so it must be set before the seats are
        // shown.
        maxSpeakers = router.liveRoom.maxActiveUsers
    }
}
