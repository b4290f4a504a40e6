/*
 * Contract for a container of IWindow views: windows are added, with or without layout parameters,
 * or removed, and its backing ViewGroup is exposed.
 */
package com.baijiayun.liveuibase.base

import android.view.ViewGroup
import android.widget.FrameLayout

interface ILayer {
    fun addWindow(window: IWindow)
    fun addWindow(window: IWindow, layoutParams: ViewGroup.LayoutParams?)
    fun addWindow(window: IWindow, scaleXY: FrameLayout.LayoutParams?)
    fun removeWindow(window: IWindow)
    fun getViewGroup(): ViewGroup?
}
