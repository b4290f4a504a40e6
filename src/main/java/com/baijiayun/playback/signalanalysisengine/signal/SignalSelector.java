/*
 * Each kind of recorded signal has a selector. While the recording is read, each signal is offered
 * to the selectors in turn until one keeps it, and onSelectionEnd follows once all are read.
 * During playback, slice hands out the kept signals by time.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.baijiayun.videoplayer.BaseSignal;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Takes the signals of a recording that are its kind and hands out the ones of a stretch of time.
 */
public interface SignalSelector {
    /**
     * Keeps the signal if it is this selector's kind; true when kept, so no later selector sees
     * it.
     */
    boolean doSelector(String messageType, int offsetTimestamp, JsonObject json);

    /**
     * Called once every signal of the recording has been read.
     */
    void onSelectionEnd();

    /**
     * The signals from after start up to end, in seconds; forceReload gives them again even if
     * an earlier slice handed them out.
     */
    List<? extends BaseSignal> slice(int start, int end, boolean forceReload);

    void clear();
}
