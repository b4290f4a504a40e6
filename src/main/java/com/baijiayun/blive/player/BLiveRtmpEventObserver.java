/*
 * Lists the per-stream events a CDN player can report; BLiveRtmpEngine fires onFirstFrameAvailable
 * and onSeekComplete from its main-thread handler.
 */
package com.baijiayun.blive.player;

import com.baijiayun.blive.context.BLiveError;

/**
 * What the CDN stream player reports, per stream.
 */
public interface BLiveRtmpEventObserver {
    void onOccurError(BLiveError error, String streamId);

    void onFrameResolutionChanged(int width, int height, int trackId, int rotation, String streamId);

    void onRemoteVideoAvailable(String streamId, int sessionType);

    void onFirstFrameAvailable(String streamId, int sessionType);

    void onSeekComplete(String streamId, int sessionType);

    void onBufferingUpdate(String streamId, int sessionType, int percent);

    void onCompletion(String streamId, int sessionType);

    void onRtmpLag(String streamId);
}
