/*
 * onViewCreated runs init before observeActions, so observers start only once the views are set
 * up.
 */
package com.baijiayun.liveuibase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

/**
 * A panel of the pad screen: it shows the layout of getLayoutId, sets up its views in init and
 * then starts observing in observeActions. A panel that talks to the screen sets routerViewModel
 * in init.
 */
abstract class BasePadFragment : Fragment() {
    /**
     * Reading it before it is set, as attachLocalAVideo does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var routerViewModel: RouterViewModel

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated against the container for its layout params but not attached, because the
        // fragment manager attaches it.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        observeActions()
    }

    open fun init(view: View) {}

    open fun observeActions() {}

    /**
     * Asks the screen to publish the local camera and microphone.
     */
    protected fun attachLocalAVideo() {
        // LiveRoomActivity's observer of this value publishes, then attaches audio and video, on
        // true.
        routerViewModel.actionAttachLocalAVideo.value = true
    }
}
