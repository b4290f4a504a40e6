/*
 * Singleton creator whose every call returns a new CustomWebPageDialogFragment, matching the () ->
 * T shape of a factory lambda.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.toolbox.custom_webpage.CustomWebPageDialogFragment

internal object CustomWebPageDialogFragmentCreator : () -> CustomWebPageDialogFragment {

    override fun invoke(): CustomWebPageDialogFragment {
        return CustomWebPageDialogFragment()
    }
}
