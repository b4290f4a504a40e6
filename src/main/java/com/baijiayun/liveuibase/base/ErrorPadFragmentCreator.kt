/*
 * Singleton creator that returns a new ErrorPadFragment on every call.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.error.ErrorPadFragment

internal object ErrorPadFragmentCreator : () -> ErrorPadFragment {
    override fun invoke(): ErrorPadFragment {
        return ErrorPadFragment();
    }
}
