/*
 * Builds a popup that lists the study-room modes the room allows. The tutor and discussion rows
 * appear only when studyRoomVM enables them, and the self-study row is always added last. Every
 * row is inflated from one layout. The row matching studyRoomVM.studyRoomMode at construction time
 * gets a background color and, on Lollipop and later, a tinted icon and text. A tap reports the
 * row's mode to itemClickListener only when it differs from the current mode, then dismisses the
 * popup in either case.
 */
package com.baijiayun.groupclassui.window.study

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.util.InteractiveUtils
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow

/**
 * 自习室模式选择弹窗
 */
class StudyModeWindow(context: Context, val router: IRouter) : BaseAutoArrangePopupWindow(context) {


    /**
     * Receives the chosen StudyRoomMode. If it is left null, taps only close the popup.
     */
    var itemClickListener: OnItemClickListener? = null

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

        if (router.liveRoom.studyRoomVM.enableTutorMode()) {
            val view = addViews(linearLayout, context.getString(R.string.bjysc_study_room_mode_tutor), R.drawable.bjysc_ic_mode_tutor)
            view.setOnClickListener {
                // The current mode is read when the row is tapped, not when the popup is built, so
                // the comparison uses whatever mode the view model holds at that moment.
                if (router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.Tutor) {
                    itemClickListener?.onItemClick(LPConstants.StudyRoomMode.Tutor)
                }
                dismiss()
            }
            // 高亮当前所在模式
            if (router.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Tutor) {
                // imageTintList maps to an ImageView setter added in API 21. Older devices keep
                // the default icon and text colors and get only the background highlight.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val selectColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_dialog_positive_text_color)
                    view.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(selectColor)
                    view.findViewById<TextView>(R.id.tvMode).setTextColor(selectColor)
                }
                view.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
            }
        }

        // The discussion row follows the same pattern as the tutor row. When both flags are off,
        // the popup holds only the self-study row.
        if (router.liveRoom.studyRoomVM.enableDiscussMode()) {
            val view = addViews(linearLayout, context.getString(R.string.bjysc_study_room_mode_discuss), R.drawable.bjysc_ic_mode_discuss)
            view.setOnClickListener {
                if (router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.Discuss) {
                    itemClickListener?.onItemClick(LPConstants.StudyRoomMode.Discuss)
                }
                dismiss()
            }
            // 高亮当前所在模式
            if (router.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.Discuss) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val selectColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_dialog_positive_text_color)
                    view.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(
                            selectColor
                    )
                    view.findViewById<TextView>(R.id.tvMode).setTextColor(selectColor)
                }
                view.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
            }
        }

        // Added unconditionally, so the popup always has at least one row to choose.
        val view = addViews(linearLayout, context.getString(R.string.bjysc_study_room_mode_study), R.drawable.bjysc_ic_mode_study)
        view.setOnClickListener {
            if (router.liveRoom.studyRoomVM.studyRoomMode != LPConstants.StudyRoomMode.SelfStudy) {
                itemClickListener?.onItemClick(LPConstants.StudyRoomMode.SelfStudy)
            }
            dismiss()
        }

        // 高亮当前所在模式
        if (router.liveRoom.studyRoomVM.studyRoomMode == LPConstants.StudyRoomMode.SelfStudy) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val selectColor = ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_dialog_positive_text_color)
                view.findViewById<AppCompatImageView>(R.id.ivMode).imageTintList = ColorStateList.valueOf(
                        selectColor
                )
                view.findViewById<TextView>(R.id.tvMode).setTextColor(selectColor)
            }
            view.setBackgroundColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context,R.attr.base_theme_live_product_color))
        }

        createView(linearLayout, false)
    }


    /**
     * Inflates one mode row, fills its ivMode icon and tvMode label, and appends it, followed by a
     * 1 dp divider unless hasDivider is false. It returns the row so callers can attach clicks and
     * look up its children for highlighting.
     */
    private fun addViews(linearLayout: LinearLayout, title: String, @DrawableRes drawableResId: Int, hasDivider: Boolean = true): View {
        val layoutView: View = View.inflate(context, R.layout.bjysc_window_study_mode, null)
        layoutView.findViewById<AppCompatImageView>(R.id.ivMode).setImageResource(drawableResId)
        layoutView.findViewById<TextView>(R.id.tvMode).text = title
        linearLayout.addView(layoutView)
        // Every caller here keeps the default true, so each row, including the last one, is
        // followed by a divider line.
        if (hasDivider) {
            val view = TextView(context).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.base_divider_line_other))
            }
            linearLayout.addView(view, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(context, 1f)
            ))
        }
        return layoutView
    }

    override fun show(view: View) {
        // No custom offset is set here, so the popup is anchored with whatever offset the base
        // class uses.
        showWithViewOfDirection(view, 1)
    }

    override fun initViewDataHashMap() {

    }

    interface OnItemClickListener {
        fun onItemClick(mode: LPConstants.StudyRoomMode)
    }
}
