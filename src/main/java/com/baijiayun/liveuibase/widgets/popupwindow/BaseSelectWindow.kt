/*
 * Shows a list of strings as a popup anchored to a view, with one TextView row per entry and
 * optional 1dp dividers between rows. The constructor stores its arguments first, because both the
 * background colour and the row styling read isRead and selectedIndex. It then builds the rows
 * through generateViews and hands the finished LinearLayout to createView. A click on a row passes
 * that row's index to itemClickListener. Both show methods make the window focusable and
 * outside-touchable before positioning it against the anchor.
 */
package com.baijiayun.liveuibase.widgets.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.BaseUIUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.utils.drawable.StateListDrawableBuilder

class BaseSelectWindow : BaseAutoArrangePopupWindow {
    /**
     * Can be set at any time after construction, since rows look it up only when clicked; while it
     * is null, clicks do nothing.
     */
    var itemClickListener: OnItemClickListener? = null
    private var source: List<String>? = null
    /**
     * With -1, no row matches an index from forEachIndexed, so no row gets the highlight colour.
     */
    private var selectedIndex = -1

    interface OnItemClickListener {
        fun onItemClick(v: View, index: Int)
    }

    private var isShowDiv = false
    private var isRead = false

    constructor(
        context: Context,
        source: List<String>,
        selectedIndex: Int? = -1,
        isShowDiv: Boolean? = false,
        isRead: Boolean? = false
    ) : super(
        context
    ) {
        // A null argument leaves the field default in place, so null for selectedIndex acts the
        // same as -1.
        selectedIndex?.let { this.selectedIndex = selectedIndex }
        this.source = source
        isShowDiv?.let { this.isShowDiv = isShowDiv }
        isRead?.let { this.isRead = isRead }
        val vg = LinearLayout(context)
        vg.orientation = LinearLayout.VERTICAL

        setDirectionMode(1)

        // isRead must already be assigned here, because it chooses the solid colour between the
        // window background and the brand container colour.
        val d = DrawableBuilder()
            .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
            .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
            .strokeWidth(1)
            .solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    context,
                    if (this.isRead) R.attr.base_theme_window_bg_color else R.attr.base_theme_brand_container_color
                )
            )
            .build()
        vg.background = d
        BaseUIUtils.setRoundCorner(vg, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))
        // All rows are added to vg before vg is passed to createView.
        generateViews(vg)
        createView(vg, false)

    }


    private fun generateViews(vg: LinearLayout) {
        source?.forEachIndexed { index, str ->
            TextView(context).also {
                it.id = View.generateViewId()
                if (!isRead) {
                    // Only in the interactive mode does the row at selectedIndex get the product
                    // colour; every other row uses the main text colour.
                    if (selectedIndex != null && index == selectedIndex) {
                        it.setTextColor(
                            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                context,
                                R.attr.base_theme_live_product_color
                            )
                        )
                    } else {

                        it.setTextColor(
                            ThemeDataUtil.getColorFromThemeConfigByAttrId(
                                context,
                                R.attr.base_theme_window_main_text_color
                            )
                        )
                    }
                    val selectedDrawable = DrawableBuilder()
                        .solidColor(ContextCompat.getColor(context, R.color.base_main_color_layer_20))
                        .build()
                    // The normal state is a drawable with no settings, so only a pressed row shows
                    // the selectedDrawable fill.
                    it.background = StateListDrawableBuilder()
                        .normal(DrawableBuilder().build()).pressed(selectedDrawable).build()
                    it.gravity = Gravity.CENTER
                } else {
                    it.setTextColor(
                        ThemeDataUtil.getColorFromThemeConfigByAttrId(
                            context,
                            R.attr.base_theme_window_assistant_text_color
                        )
                    )
                    it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }

                val padding4 = DisplayUtils.dip2px(context, 4F)
                // For example, 4dp becomes 4dp of vertical and 8dp of horizontal padding.
                val padding8 = padding4 * 2

                it.setPadding(padding8, padding4, padding8, padding4)
                it.text = str
                // Each listener captures the index of its own row, so the callback reports the
                // row's position in source.
                it.setOnClickListener { v -> itemClickListener?.onItemClick(v, index) }
                vg.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                // Dividers go only between rows: with 3 entries, one follows index 0 and one
                // follows index 1, and none follows index 2.
                if (isShowDiv && index < (source?.size ?: 0) - 1) {
                    val divider = View(context)
                    divider.setBackgroundColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
                    vg.addView(divider, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 1F)))
                }

            }

        }
    }

    override fun initViewDataHashMap() {

    }

    /**
     * Uses direction 1, the same value as the default of the overload below.
     */
    override fun show(anchor: View) {
        isFocusable = true
        isOutsideTouchable = true
        showWithViewOfDirection(anchor, 1)
    }

    /**
     * Sets both flags again on every call, so they apply each time the window is shown.
     */
    fun show(anchor: View, direction: Int = 1) {
        isFocusable = true
        isOutsideTouchable = true
        showWithViewOfDirection(anchor, direction)
    }
}
