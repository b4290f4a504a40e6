/*
 * Gives the signal selectors a shared empty onSelectionEnd and a public cursor; each subclass
 * decides which signals it takes and how it slices them.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;

/**
 * Base of the signal selectors. cursor is where the last slice ended, for selectors that slice
 * forward from there.
 */
public abstract class BroadcastCache implements SignalSelector {
    public int cursor;

    @Override
    public void onSelectionEnd() {
    }
}
