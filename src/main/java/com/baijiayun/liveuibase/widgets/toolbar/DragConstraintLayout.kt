/*
 * Makes a ConstraintLayout that the user can drag. onInterceptTouchEvent follows the raw pointer
 * position, shifts the view by the pointer delta clamped to a bounding area, and copies the new
 * frame into margin layout params. The bounds are the screen size (minus the status bar in
 * portrait), computed at construction and on each configuration change. When
 * BJYUserParentContainer is set, the parent's measured size is used instead. hasMove is reset on
 * every down and decides whether the up is claimed, so a drag does not end as a tap on a child.
 */
package com.baijiayun.liveuibase.widgets.toolbar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.baijiayun.liveuibase.R

class DragConstraintLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var useParentContainer = false
    /**
     * Measured in pixels. Until the first real move, a jump below this on both axes is ignored.
     */
    private val threshold = 50 //移动阈值
    private var hasMove = false
    private var screenWidth = 0
    private var screenHeight = 0
    private var lastX = 0
    private var lastY = 0
    private var dx = 0
    private var dy = 0
    private var statusBarHeight = 0

    init {
        if (null != attrs) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.BJYDragLayout)
            useParentContainer = array.getBoolean(R.styleable.BJYDragLayout_BJYUserParentContainer, false)
            array.recycle()
        }
        initScreenParam(context)
    }

    private fun checkNeedLayout(oldLeft: Int, newLeft: Int, oldTop: Int, newTop: Int): Boolean {
        // The threshold only gates the first jump; once hasMove is true, every later move lays out
        // again. For example, dx=30 and dy=60 gives max 60 > 50, so the view moves.
        return Math.max(Math.abs(oldLeft - newLeft), Math.abs(oldTop - newTop)) > threshold || hasMove
    }

    private fun initScreenParam(context: Context) {
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
                .getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        // Left at 0 when the system dimen cannot be found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        // Only portrait subtracts the status bar from the height.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight -= statusBarHeight
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        initScreenParam(context)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                hasMove = false
                lastX = ev.rawX.toInt()
                lastY = ev.rawY.toInt()
                // Re-read on every down so the bounds follow the parent's latest measured size.
                if (useParentContainer && parent is ViewGroup) {
                    val parentGroup = parent as ViewGroup
                    screenWidth = parentGroup.measuredWidth
                    screenHeight = parentGroup.measuredHeight
                }
            }
            // Returning true after a drag claims the gesture, so children get a cancel instead of
            // the up.
            MotionEvent.ACTION_UP -> return hasMove
            MotionEvent.ACTION_MOVE -> {
                // The delta is taken from the last committed position, because lastX/lastY update
                // only when a layout happens. Small moves therefore add up until they cross the
                // threshold.
                dx = ev.rawX.toInt() - lastX
                dy = ev.rawY.toInt() - lastY
                var l: Int = left + dx
                var t = top + dy
                var r: Int = right + dx
                var b: Int = bottom + dy
                // Each clamp keeps the size unchanged. For example, left=10 and dx=-30 give l=-20,
                // which becomes l=0 and r=width.
                if (l < 0) {
                    l = 0
                    r = 0 + width
                }
                if (r > screenWidth) {
                    r = screenWidth
                    l = r - width
                }
                if (t < 0) {
                    t = 0
                    b = 0 + height
                }
                if (b > screenHeight) {
                    b = screenHeight
                    t = b - height
                }
                if (checkNeedLayout(left, l, top, t)) {
                    layout(l, t, r, b)
                    // The margins mirror the frame just set, measured from each edge of the
                    // bounds.
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        val params = layoutParams as ViewGroup.MarginLayoutParams
                        params.leftMargin = l
                        params.topMargin = t
                        params.rightMargin = screenWidth - r
                        params.bottomMargin = screenHeight - b
                    }
                    lastX = ev.rawX.toInt()
                    lastY = ev.rawY.toInt()
                    hasMove = true
                }
            }
        }
        // Down and move return the superclass result, so children keep receiving events while the
        // layout moves.
        return super.onInterceptTouchEvent(ev)
    }
}
