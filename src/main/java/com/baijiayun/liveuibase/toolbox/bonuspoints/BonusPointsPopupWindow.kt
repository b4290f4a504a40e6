/*
 * Builds a small popup showing "+count" in a rounded, stroked box, then places it relative to an
 * anchor view. The view is built once in init, and a click anywhere on it is forwarded to
 * clickListener. After createView, init records the view's measured width and height in selfWidth
 * and selfHeight.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

@SuppressLint("SetTextI18n")
class BonusPointsPopupWindow(context: Context, val count: Int) :
    BaseAutoArrangePopupWindow(context) {

    var clickListener: View.OnClickListener? = null

    // 自身的宽高
    var selfWidth: Int = 0
    var selfHeight: Int = 0

    init {
        this.setDirectionMode(1)
        val view = View.inflate(context, R.layout.uibase_layout_bonus_points_popup, null).apply {
            this.background = DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(context, 8f))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(1)
                .solidColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_brand_container_color)
                )
                .build()
            findViewById<TextView>(R.id.bonus_points_add_tv).let {
                it.text = "+$count"
            }
            // clickListener is read at click time, so it can be assigned after construction.
            this.setOnClickListener {
                clickListener?.onClick(it)
            }
        }
        BaseUIUtils.setRoundCorner(view, DisplayUtils.dip2px(context, 8f))
        this.createView(view, false)
        selfWidth = view.measuredWidth
        selfHeight = view.measuredHeight
    }

    override fun show(anchor: View) {
        // Setting these on each show makes the popup take focus and accept touches outside itself.
        this.isFocusable = true
        this.isOutsideTouchable = true
        // 从宽度的中间往左偏移60
        initCustomOffset(
            DisplayUtils.px2dip(context, anchor.width * 0.5f) - 60,
            -10
        )
        // The x offset set above is half the anchor width in dp minus 60, e.g. 120 dp minus 60
        // gives 60, and the y offset is -10.
        showWithViewOfDirection(anchor, 1)
    }

    /**
     * Left empty; this popup keeps no view data map.
     */
    override fun initViewDataHashMap() {
    }
}
