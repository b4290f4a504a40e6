/*
 * Events from LocalStream, each delivered on the player's main thread through its post helper.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.utils.Errors;

/**
 * What a local stream reports to its player.
 */
public interface LocalStreamObserver {
    void videoCaptureStart();

    void videoCaptureStop();

    void afterSwitch(boolean isFront);

    void error(Errors error);

    /** The first frame was rendered into the preview. */
    void played();
}
