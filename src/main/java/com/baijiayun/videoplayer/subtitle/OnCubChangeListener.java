/*
 * Callback that receives the current subtitle text as playback advances.
 */
package com.baijiayun.videoplayer.subtitle;

/**
 * Told the subtitle line to show now; an empty text hides it.
 */
public interface OnCubChangeListener {
    void onCubChange(String text);
}
