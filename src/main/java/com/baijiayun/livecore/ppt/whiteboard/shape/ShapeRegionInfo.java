/*
 * Four view-coordinate edges that shape drawing passes to canvas.clipRect, keeping a figure inside
 * them.
 */
package com.baijiayun.livecore.ppt.whiteboard.shape;

/**
 * The part of the board (in view coordinates) that a shape may draw into: the page area.
 */
public class ShapeRegionInfo {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
