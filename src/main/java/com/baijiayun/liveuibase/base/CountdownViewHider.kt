/*
 * Function object that, when invoked, sets the given countdown view to GONE, removing it from
 * layout.
 */
package com.baijiayun.liveuibase.base

import android.view.View
import com.baijiayun.liveuibase.widgets.LiveCountdownView

internal class LiveCountdownViewHider(private val countdownView: LiveCountdownView) : () -> Unit {
    override fun invoke() {
        countdownView.visibility = View.GONE;
    }
}
