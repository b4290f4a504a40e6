/*
 * Shows a fixed-size, centered dialog with the title and content of an `LPStudyRoomNote`. The note
 * must be assigned to `studyRoomNote` before the view is created, because `onViewCreated` reads it
 * only once. `onStart` styles the window, and the confirm button only dismisses the dialog.
 */
package com.baijiayun.groupclassui.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.livecore.models.LPStudyRoomNote
import com.baijiayun.livecore.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder

class StudyNoteDialog : BaseDialogFragment() {
    /**
     * If this is still null when the view is created, the title and content views keep whatever
     * the layout gives them.
     */
    var studyRoomNote: LPStudyRoomNote? = null

    override fun initView(view: View) {

    }

    override fun getLayout(): Int {
        return R.layout.bjysc_dialog_study_note
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // The dialog can only be closed with the confirm button, not by tapping outside it.
            setCanceledOnTouchOutside(false)
        }
        dialog?.window?.apply {
            // The window background is a rounded rectangle filled with the theme's window color,
            // so the dialog's corners match the shared corner radius.
            setBackgroundDrawable(DrawableBuilder().rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(requireContext(), R.attr.base_theme_window_bg_color))
                .cornerRadius(requireContext().resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .build())
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvConfirm).background =
            DrawableBuilder().solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_live_product_color))
                .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build()
        // `letterSpacing` only exists from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) requireView().findViewById<TextView>(R.id.tvContent).letterSpacing=0.05f
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // `dismissAllowingStateLoss` avoids the exception `dismiss` would throw if the host
            // has already saved its state.
            this.dismissAllowingStateLoss()
        }
        studyRoomNote?.let {
            requireView().findViewById<TextView>(R.id.tvTitle).text = it.title
            requireView().findViewById<TextView>(R.id.tvContent).text = it.content
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.width = DisplayUtils.dip2px(context, 500f)
        windowParams.height = DisplayUtils.dip2px(context, 340f)
        windowParams.gravity=Gravity.CENTER
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
