/*
 * Holds the error prompt's text, button labels and handling type, shared through activity scope
 * with ErrorFragment. content is lateinit, so init must run before the view reads it.
 */
package com.baijiayun.liveuibase.ascamera.error

import androidx.lifecycle.ViewModel

class ErrorViewModel : ViewModel() {
    lateinit var content: String
    var handlerWay: ErrorFragment.ErrorType = ErrorFragment.ErrorType.ERROR_HANDLE_CONFILICT
    var positiveText: String = "继续连接"
    var negativeText: String = "退出"

    // positiveText 和 negativeText 传空字符串时保留原值
    fun init(handlerWay: ErrorFragment.ErrorType, content: String = "", positiveText: String = "", negativeText: String = "") {
        this.handlerWay = handlerWay
        this.content = content
        if (positiveText.isNotEmpty()) {
            this.positiveText = positiveText
        }
        if (negativeText.isNotEmpty()) {
            this.negativeText = negativeText
        }
    }
}
