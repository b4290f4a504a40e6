/*
 * Builds a popup with one text row that announces a new question message. Tapping the row reports
 * position 0 to itemClickListener and closes the popup. The constructor builds the rounded,
 * bordered vertical layout, wires the click, caches the row's measured width and passes the layout
 * to createView. show later uses that cached width to shift the popup sideways before anchoring
 * it.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

class QuestionNewWindow(context: Context, val router: IRouter) : BaseAutoArrangePopupWindow(context) {

    /**
     * Optional callback. When it is null, a tap still dismisses the popup but notifies no one.
     */
    var itemClickListener: OnItemClickListener? = null

    private var viewWidth = 0

    init {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        directionMode = 1
        linearLayout.background = DrawableBuilder()
                .cornerRadius(context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(1)
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_brand_container_color))
                .build()

        InteractiveUtils.setRoundCorner(linearLayout, context.resources.getDimension(R.dimen.bjy_base_common_bg_radius))

        val textView = addViews(linearLayout, context.getString(R.string.bjysc_study_room_question_new_msg))

        textView.setOnClickListener {
            itemClickListener?.onItemClick(0)
            dismiss()
        }

        // Reads the row's measuredWidth during construction. show turns half of it into a negative
        // x offset, so a value of 240 px shifts the popup 120 px left.
        viewWidth = textView.measuredWidth

        createView(linearLayout, false)
    }

    /**
     * Appends one full-width, wrap-height, centred text row to the layout and returns it so the
     * caller can attach a click handler.
     */
    private fun addViews(linearLayout: LinearLayout, title: String): TextView {
        val textView = TextView(context)
        textView.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_window_main_text_color))
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        (DisplayUtils.dip2px(context, 8f)).let {
            // Horizontal padding is twice the vertical padding: 8 dp gives 16 dp left and right
            // and 8 dp top and bottom.
            textView.setPadding(it * 2, it, it * 2, it)
        }
        textView.text = title
        linearLayout.addView(textView, params)

        return textView
    }

    override fun show(view: View) {
        // The offset is set before showWithViewOfDirection so it applies to this showing. Integer
        // division truncates toward zero, so a width of 241 gives -120.
        initCustomOffset(-viewWidth / 2, 0)
        showWithViewOfDirection(view, 1)
    }

    override fun initViewDataHashMap() {

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
