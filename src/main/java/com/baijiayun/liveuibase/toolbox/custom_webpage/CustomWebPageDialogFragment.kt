/*
 * Reads the room's current web page address once, when the dialog is set up, and loads it in a web
 * view that fills the screen.
 */
package com.baijiayun.liveuibase.toolbox.custom_webpage

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseDialogFragment
import com.baijiayun.liveuibase.base.routerViewModel
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentWebpageBinding

/**
 * Shows the web page that the teacher opened for the room.
 */
class CustomWebPageDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.bjy_base_fragment_webpage

    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        val binding = BjyBaseFragmentWebpageBinding.bind(contentView)
        // A null at any step, from the router view model to the page info, counts as no page.
        val url = routerViewModel?.liveRoom?.toolBoxVM?.webPageInfo?.url
        if (url.isNullOrEmpty()) {
            // With nothing to show, the dialog goes away at once; the allowing-state-loss form
            // still dismisses after the state has been saved.
            dismissAllowingStateLoss()
            return
        }
        binding.pbWebViewQuiz.visibility = View.GONE
        binding.baseWebview.loadUrl(url)
    }

    override fun setWindowParams(params: WindowManager.LayoutParams) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
