/*
 * Shows a full-screen dialog with a title, a content text and two buttons from the device-testing
 * quit layout, over a dimmed background. Callers set the texts and the click listener through the
 * setters before showing, and onViewCreated copies them into the views. onCreateDialog builds a
 * dialog that is not focusable and takes the activity's system UI visibility, then makes it
 * focusable again once it is on screen. show adds the fragment in a transaction committed allowing
 * state loss. A background tap dismisses the dialog, while button taps only reach the listener.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.DetachableClickListener
import com.baijiayun.liveuibase.utils.Precondition

class DeviceTestingDialogFragment : DialogFragment() {

    /**
     * These texts are read only in onViewCreated, so a setter called after the view exists does
     * not change what is already displayed.
     */
    private var mTitle: String? = null
    private var mContent: String? = null
    private var negativeText: String? = null
    private var positiveText: String? = null
    /**
     * Button clicks are dropped while this is null, because both click handlers use a safe call.
     */
    private var onButtonClickedListener: OnButtonClickedListener? = null

    interface OnButtonClickedListener {
        fun onPositive()
        fun onNegative()
    }

    /**
     * Fills the screen in both directions, so the dimmed area lies under the layout's own
     * background view; it is applied from onStart.
     */
    private fun setWindowParams(params: WindowManager.LayoutParams) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM or Gravity.END
    }

    fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_device_testing_quit
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity at this point.
        val dialog = Dialog(activity!!, R.style.BJYBaseUIDialogFragmentStyle)
        Precondition.checkNotNull(dialog.window)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // Shown not focusable first so the system UI visibility copied below is kept
        dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // Full-screen is set on the dialog's own window, so the status bar stays hidden while it
        // is shown.
        dialog.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Copies the activity's current flags, so bars the activity hides stay hidden behind the
        // dialog.
        dialog.window!!.decorView.systemUiVisibility =
                activity!!.window.decorView.systemUiVisibility
        // The show callback runs after the window has been added, which is when the not-focusable
        // flag can be lifted.
        val listener =
                DetachableClickListener.wrap(DialogInterface.OnShowListener { dialogInterface: DialogInterface? ->
                    try {
                        // Once shown, make the dialog focusable again
                        if (this.dialog != null && activity != null && !activity!!.isDestroyed) {
                            this.dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                            val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            // Clearing the flag changes only the attributes object, so
                            // updateViewLayout is needed to apply it to the window already on
                            // screen; any failure is swallowed and leaves the dialog not
                            // focusable.
                            wm.updateViewLayout(this.dialog!!.window!!.decorView, this.dialog!!.window!!.attributes)
                        }
                    } catch (ignored: Exception) {
                    }
                })
        dialog.setOnShowListener(listener)
        listener.clearOnDetach(dialog)
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists here because onCreateDialog runs before onStart.
        val window = dialog!!.window
        Precondition.checkNotNull(window)
        val params = window?.attributes
        if (params != null) {
            // A dim amount of 0.5 on the 0 to 1 scale darkens what is behind the dialog by half,
            // and it has an effect only together with FLAG_DIM_BEHIND.
            params.dimAmount = 0.5f
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            setWindowParams(params)
            // Reassigning the attributes pushes the changed dim and size values to the window.
            window?.attributes = params
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        requireView()
                .findViewById<TextView>(R.id.bjy_base_device_testing_dialog_title_tv)
                .text = mTitle
        requireView()
                .findViewById<TextView>(R.id.bjy_base_device_testing_dialog_content_tv)
                .text = mContent
        requireView()
                .findViewById<Button>(R.id.bjy_base_device_testing_dialog_positive_btn)
                .text = positiveText
        requireView()
                .findViewById<Button>(R.id.bjy_base_device_testing_dialog_negative_btn)
                .text = negativeText
        // The fragment does not dismiss itself on a button tap; any dismissal is left to the
        // listener.
        requireView()
                .findViewById<Button>(R.id.bjy_base_device_testing_dialog_positive_btn)
                .setOnClickListener { onButtonClickedListener?.onPositive() }
        requireView()
                .findViewById<Button>(R.id.bjy_base_device_testing_dialog_negative_btn)
                .setOnClickListener { onButtonClickedListener?.onNegative() }
        // Dismissing allowing state loss avoids an exception when the tap arrives after the
        // activity state has been saved.
        requireView()
                .findViewById<ConstraintLayout>(R.id.bjy_base_device_testing_dialog_background)
                .setOnClickListener { dismissAllowingStateLoss() }
    }

    fun setButtonClickedListener(listener: OnButtonClickedListener) {
        this.onButtonClickedListener = listener
    }

    fun setContent(content: String) {
        this.mContent = content
    }

    fun setNegativeButtonText(text: String) {
        this.negativeText = text
    }

    fun setPositiveButtonText(text: String) {
        this.positiveText = text
    }

    fun setTitle(title: String) {
        this.mTitle = title
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Set DialogFragment's private show state by hand so the transaction can be committed allowing state loss
            var field = DialogFragment::class.java.getDeclaredField("mDismissed")
            field.isAccessible = true
            // Field's get and set are called through Kotlin's indexing operators, so this sets the
            // private field on this instance.
            field[this] = false
            field =
                    DialogFragment::class.java.getDeclaredField("mShownByMe")
            field.isAccessible = true
            field[this] = true
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            // Committing allowing state loss avoids an exception when show is called after the
            // activity state has been saved.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            // If either field lookup fails, nothing is added and the dialog is never shown; only
            // the stack trace is printed.
            e.printStackTrace()
        }
    }
}
