/*
 * Shows an error prompt that covers the screen. Its text and button behavior come from an
 * ErrorViewModel shared at activity scope. onViewCreated binds the layout to that view model and
 * to this fragment. Button taps then go through onPositive, which dispatches on handlerWay to the
 * host activity's AsCameraListener, or through onNegative, which finishes the activity.
 */
package com.baijiayun.liveuibase.ascamera.error

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.databinding.UibaseFragmentErrorBinding
import com.baijiayun.liveuibase.utils.ThemeDataUtil

/**
 * 错误提示类
 */
class ErrorFragment : Fragment() {
    /**
     * In onPositive, RECONNECT, REENTER and CONFILICT all make the same reEnterRoom call. FINISH
     * closes the activity, and NOTHING falls to dismissErrorDlg.
     */
    enum class ErrorType {
        // 按下按钮时立即触发重连
        ERROR_HANDLE_RECONNECT,
        // 按下按钮时立即触发重进
        ERROR_HANDLE_REENTER,
        // 按下按钮时仅关闭错误提示
        ERROR_HANDLE_NOTHING,
        // 不同设备登录,点击按钮触发重连
        ERROR_HANDLE_CONFILICT,
        //  点击按钮后 activity 关闭
        ERROR_HANDLE_FINISH
    }

    private lateinit var errorModel: ErrorViewModel

    /**
     * The cast runs on first use, so a host activity that does not implement AsCameraListener
     * fails only when a button is tapped.
     */
    private val listener: AsCameraListener by lazy {
        activity as AsCameraListener
    }

    /**
     * Hides the view bound to an empty text and shows it otherwise.
     */
    fun checkVisibility(content: String): Int {
        return if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uibase_fragment_error, container, false)
    }

    /**
     * react to the user tapping the cancel button
     */
    fun onNegative() {
        // Closes the activity whatever handlerWay is set.
        activity?.finish()
    }

    /**
     * react to the user tapping the ok button
     */
    fun onPositive() {
        // errorModel is assigned only in onViewCreated when an activity is attached, so this must
        // not run before then.
        when (errorModel.handlerWay) {
            ErrorType.ERROR_HANDLE_RECONNECT, ErrorType.ERROR_HANDLE_REENTER -> {
                // The second argument is the negation of the listener's current isReconnect value.
                listener.reEnterRoom(false, !listener.isReconnect)
            }

            ErrorType.ERROR_HANDLE_CONFILICT -> {
                listener.reEnterRoom(false, !listener.isReconnect)
            }

            ErrorType.ERROR_HANDLE_FINISH -> {
                activity?.finish()
            }

            else -> listener.dismissErrorDlg()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Activity scope returns the same instance the activity configured through init. The
            // factory only builds a fresh one when none exists yet.
            errorModel = ViewModelProvider(it, BaseViewModelFactory { ErrorViewModel() })[ErrorViewModel::class.java]

            DataBindingUtil.bind<UibaseFragmentErrorBinding>(view)?.apply {
                // Ties the binding's updates to this fragment's lifecycle.
                setLifecycleOwner(this@ErrorFragment)
                errorModel = this@ErrorFragment.errorModel
                errorFragment = this@ErrorFragment
            }
            // swallow touches so they don't reach the views underneath
            view.setOnTouchListener { _, _ -> true }
            // The container background comes from the theme instead of the layout.
            requireView().findViewById<ConstraintLayout>(R.id.base_error_main_container).background =
                ThemeDataUtil.getCommonWindowBg(context)
        }
    }
}
