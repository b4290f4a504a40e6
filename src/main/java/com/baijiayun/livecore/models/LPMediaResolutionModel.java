/*
 * Holds a video width and height, either read from JSON or set through the two-value constructor.
 */
package com.baijiayun.livecore.models;

public class LPMediaResolutionModel {
    public int width;
    public int height;

    public LPMediaResolutionModel() {
    }

    public LPMediaResolutionModel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
