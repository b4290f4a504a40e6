/*
 * Singleton creator; each call builds a fresh ErrorFragmentModel, fitting getViewModel's creator
 * parameter.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.error.ErrorFragmentModel

internal object ErrorFragmentModelCreator : () -> ErrorFragmentModel {

    override fun invoke(): ErrorFragmentModel {
        return ErrorFragmentModel();
    }
}
