/*
 * ToolbarPresenter forwards one of these as the first element of lineDrawMode's params.
 */
package com.baijiayun.groupclassui.window.toolbar;

/**
 * The two free-hand drawing tools of the toolbar: brush and marker.
 */
public enum DrawLineMode {
    LINE_MODE, MARKER_MODE
}
