/*
 * Singleton creator; each call builds a fresh RouterViewModel, fitting getViewModel's creator
 * parameter.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

internal object ShowClassSwitchRouterViewModelCreator : () -> RouterViewModel {

    override fun invoke(): RouterViewModel {
        return RouterViewModel();
    }
}
