/*
 * Shows a centred, fixed-size dialog with a close button and a QR code that encodes the "url"
 * string argument. onViewCreated builds the bitmap on an IO thread and sets it on the image view
 * on the main thread. The subscription is kept in qrCodeDispose and disposed in onDestroyView, so
 * a late result does not reach a destroyed view. Without a url argument no code is generated and
 * the image view keeps its layout content.
 */
package com.baijiayun.groupclassui.dialog

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView

import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.livecore.utils.LPRxUtils
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.zxing.ZxingUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class QRcodeDialog : BaseDialogFragment() {

    /**
     * Holds the QR generation subscription from onViewCreated until onDestroyView disposes it.
     */
    private var qrCodeDispose: Disposable? = null

    override fun getLayout(): Int = R.layout.bjy_group_qrcode_dialog

    override fun initView(view: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LPRxUtils.dispose(qrCodeDispose)
    }

    override fun onStart() {
        super.onStart()
        // Only the close icon dismisses the dialog; outside touches are ignored.
        dialog?.setCanceledOnTouchOutside(false)
        // The window background is a rectangle in the theme window colour with 4dp rounded
        // corners.
        dialog?.window?.setBackgroundDrawable(
            DrawableBuilder().rectangle()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(requireContext(),R.attr.base_theme_window_bg_color))
                .cornerRadius(DisplayUtils.dip2px(requireContext(), 4f))
                .build()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString("url")?.let {
            // The same dimension is used for width and height, so the bitmap is square.
            val qrcodeSize: Int = view.resources.getDimensionPixelSize(R.dimen.bjy_base_ascamera_qrcode_size)
            // Generate the QR code off the main thread, then show it
            qrCodeDispose = Observable.create<Bitmap> { emitter: ObservableEmitter<Bitmap> ->
                val bitmap: Bitmap? = ZxingUtils.generateQRCodeBitmap(it, qrcodeSize, qrcodeSize)
                // A null bitmap emits nothing, so the image view keeps whatever the layout shows.
                if (bitmap != null) {
                    emitter.onNext(bitmap)
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmap -> requireView().findViewById<AppCompatImageView>(R.id.ivQRcode).setImageBitmap(bitmap) }
        }

        // Closing only dismisses the dialog, and onDestroyView then disposes any pending
        // generation.
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        // imageTintList exists only from API 21, so on older devices the close icon keeps its
        // untinted colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).imageTintList = ColorStateList.valueOf(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    context, R.attr.base_theme_bottom_menu_text_color
                )
            )
        }
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.apply {
            width = resources.getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_width)
            height = resources.getDimensionPixelSize(R.dimen.bjy_base_zxing_qrcode_container_height)
            gravity = Gravity.CENTER
        }
    }

}
