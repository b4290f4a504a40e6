/*
 * Receives launch progress steps, launch errors and the entered room from LoadingWindow's shared
 * launch listener.
 */
package com.baijiayun.liveuibase.loading

import com.baijiayun.livecore.context.LPError
import com.baijiayun.livecore.context.LiveRoom

interface OnLoadingCompleteListener {
    fun onLoadingComplete(liveRoom: LiveRoom)
    fun onLoadingError(lpError: LPError)
    fun onLoadingSteps(current: Int, total: Int)
}
