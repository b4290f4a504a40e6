/*
 * Contract for a view hosted in an ILayer that can be scaled, moved to a position or another
 * layer, reordered, maximized and asked for its order.
 */
package com.baijiayun.liveuibase.base

import android.view.View

interface IWindow {
    fun getView(): View?
    fun scaleTo(scaleX: Int, scaleY: Int)
    fun moveTo(x: Int, y: Int)
    fun moveTo(layer: ILayer?)
    fun moveTo(targetLayer: ILayer?, x: Int, y: Int)
    fun moveTo(x: Int, y: Int, order: Int)
    fun maximize()
    fun controllable(): Boolean
    fun getOrderInLayer(): Int
}
