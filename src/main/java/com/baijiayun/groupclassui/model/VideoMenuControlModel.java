/*
 * Carries a menu request from a tile to whoever draws the menu; the no-argument form leaves window
 * null, x and y zero and show false.
 */
package com.baijiayun.groupclassui.model;

import com.baijiayun.groupclassui.window.video.VideoWindow;

/**
 * Opens or closes the menu of a video tile at a screen point; the empty one closes it.
 */
public class VideoMenuControlModel {
    public VideoWindow window;
    public int x;
    public int y;
    public boolean show;

    public VideoMenuControlModel() {
    }

    public VideoMenuControlModel(VideoWindow window, int x, int y, boolean show) {
        this.window = window;
        this.x = x;
        this.y = y;
        this.show = show;
    }
}
