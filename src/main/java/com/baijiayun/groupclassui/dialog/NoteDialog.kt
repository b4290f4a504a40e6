/*
 * Shows a centred, fixed-size confirm dialog built from public properties that callers set before
 * its view is created. onViewCreated copies each property onto the layout only when it differs
 * from its default: a non-empty string, a non-zero colour, a non-null drawable or a true flag.
 * Unset properties therefore keep the layout's own values. Either button calls its listener and
 * then dismisses the dialog, and the positive one also passes the checkbox state. onStart draws
 * the rounded, stroked window background, and setWindowParams sets the size, centring and optional
 * dim.
 */
package com.baijiayun.groupclassui.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.common.StateTextView

open class NoteDialog : BaseDialogFragment() {

    /**
     * One callback type serves both buttons: the negative button relies on the default null for
     * checked, and the positive one passes the checkbox state.
     */
    interface OnClickListener {
        fun onClick(dialog: NoteDialog, checked: Boolean? = null)
    }

    /**
     * A value of zero keeps the layout's colour, and the same rule holds for the other three
     * colour fields.
     */
    @ColorInt
    var mainTextColor: Int = 0
    @ColorInt
    var assistantTextColor: Int = 0
    @ColorInt
    var negativeTextColor = 0
    @ColorInt
    var positiveTextColor = 0
    /**
     * Hides the whole checkbox view, including its text, which is where assistantText is shown.
     */
    var hideAssistantText = false
    /**
     * Removes only the checkbox's box drawable, so its text stays visible and the view stays
     * clickable.
     */
    var hideCheckBox = false
    var hideNegativeButton = false
    /**
     * Zero leaves the dim amount set by the base class window params.
     */
    var dimAmount: Float = 0f
    /**
     * These texts are read once in onViewCreated, so later assignments are not shown, except the
     * positive text when it is set through setText.
     */
    var mainText: String = ""
    var assistantText: String = ""
    var negativeText: String = ""
    var positiveText: String = ""
    var positiveBackgroundDrawable: Drawable? = null
    var negativeBackgroundDrawable: Drawable? = null
    var onPositiveClickListener: OnClickListener? = null
    var onNegativeClickListener: OnClickListener? = null


    override fun getLayout(): Int = R.layout.bjysc_dialog_note

    override fun initView(view: View) {
    }

    override fun onStart() {
        super.onStart()
        // Only the two buttons close the dialog; touches outside it are ignored.
        dialog?.setCanceledOnTouchOutside(false)

        // The window background is a theme-coloured rounded rectangle with a 1dp stroke, rebuilt
        // on each onStart.
        val drawable = DrawableBuilder()
            .solidColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    context,
                    R.attr.base_theme_window_bg_color
                )
            )
            .cornerRadius(
                resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)
            )
            .strokeWidth(
                DisplayUtils.dip2px(
                    requireContext(),
                    1f
                )
            )
            .strokeColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.bjysc_bg_stroke_10
                )
            )
            .build()
        dialog?.window?.setBackgroundDrawable(drawable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<StateTextView>(R.id.tvNegative).setOnClickListener {
            onNegativeClickListener?.onClick(this)
            // The listener runs before dismissal, so it can still read the dialog and its views.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<StateTextView>(R.id.tvPositive).setOnClickListener {
            // The checkbox is read at click time, so the listener gets the user's current choice,
            // even when hideCheckBox removed the box.
            onPositiveClickListener?.onClick(this, requireView().findViewById<CheckBox>(R.id.checkbox).isChecked)
            dismissAllowingStateLoss()
        }
        if (!TextUtils.isEmpty(negativeText)) requireView().findViewById<StateTextView>(R.id.tvNegative).text = negativeText
        if (!TextUtils.isEmpty(positiveText)) requireView().findViewById<StateTextView>(R.id.tvPositive).text = positiveText

        if (negativeTextColor != 0) requireView().findViewById<StateTextView>(R.id.tvNegative).setTextColor(negativeTextColor)
        if (positiveTextColor != 0) requireView().findViewById<StateTextView>(R.id.tvPositive).setTextColor(positiveTextColor)

        // Clearing buttonDrawable hides the box but keeps the label, unlike hideAssistantText
        // below.
        if (hideCheckBox) requireView().findViewById<CheckBox>(R.id.checkbox).buttonDrawable = null
        if (hideAssistantText) requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.GONE
        if (hideNegativeButton) requireView().findViewById<StateTextView>(R.id.tvNegative).visibility = View.GONE
        if (!TextUtils.isEmpty(mainText)) requireView().findViewById<TextView>(R.id.tvMainText).text = mainText
        if (!TextUtils.isEmpty(assistantText)) requireView().findViewById<CheckBox>(R.id.checkbox).text = assistantText
        if (mainTextColor != 0) requireView().findViewById<TextView>(R.id.tvMainText).setTextColor(mainTextColor)
        if (assistantTextColor != 0) requireView().findViewById<CheckBox>(R.id.checkbox).setTextColor(assistantTextColor)

        positiveBackgroundDrawable?.let {
            requireView().findViewById<StateTextView>(R.id.tvPositive).background = it
        }
        negativeBackgroundDrawable?.let {
            requireView().findViewById<StateTextView>(R.id.tvNegative).background = it
        }

    }

    /**
     * Stores the text and updates the positive label at once if it is non-empty; requireView
     * throws if there is no view yet or it has been destroyed.
     */
    fun setText(text: String) {
        positiveText = text
        if (!TextUtils.isEmpty(text)) requireView().findViewById<StateTextView>(R.id.tvPositive).text = text
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.apply {
            width = resources.getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_width)
            height = resources.getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_height)
            gravity = Gravity.CENTER
            // The property and the LayoutParams field share the name dimAmount, so the qualified
            // this@NoteDialog is needed to read the dialog's value.
            if (this@NoteDialog.dimAmount != 0f)
                this.dimAmount = this@NoteDialog.dimAmount
        }

    }
}
