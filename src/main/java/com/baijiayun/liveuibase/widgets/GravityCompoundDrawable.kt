/*
 * Wraps another drawable and draws it shifted vertically inside the canvas. When sizeLength is
 * set, it is reported as both intrinsic sizes.
 */
package com.baijiayun.liveuibase.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.baijiayun.livecore.utils.DisplayUtils

class GravityCompoundDrawable(val drawable: Drawable) : Drawable() {
    var sizeLength: Int? = null
    var context: Context? = null


    override fun draw(canvas: Canvas) {
        val bounds = canvas.height
        val height = intrinsicHeight
        val fontHeight = bounds / 2f
        val drawableHeight = height / 2f
        // Shift up by half the canvas height, then back down by two thirds of half the intrinsic
        // height: a 60 px canvas and intrinsic height 30 give -30 + (15 - 5) = -20.
        val dy = -fontHeight + (drawableHeight - drawableHeight / 3)

        canvas.save()
        // A set context adds a further 6 dp downward; without one the shift stays as computed.
        canvas.translate(0f, dy + (context?.let { DisplayUtils.dip2px(it, 6F) } ?: 0).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(cf: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        // Without sizeLength the wrapped drawable's own size is used.
        return sizeLength ?: drawable.intrinsicWidth
    }

    override fun getIntrinsicHeight(): Int {
        return sizeLength ?: drawable.intrinsicHeight
    }

}
