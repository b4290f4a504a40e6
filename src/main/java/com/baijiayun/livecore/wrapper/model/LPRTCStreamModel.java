/*
 * Plain mutable holder that starts unpublished with nothing muted or playing; queued requests
 * leave in the order they arrived.
 */
package com.baijiayun.livecore.wrapper.model;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The state of one remote RTC stream: its subscribe status, the play requests waiting for it and
 * what plays.
 */
public class LPRTCStreamModel {
    public LPRTCDownStreamStatus status = LPRTCDownStreamStatus.UNPUBLISHED;
    public final Queue<LPRTCUserAction> actionQueue = new LinkedList<>();
    /**
     * Local mute choices, apart from the publisher's own availability in the last two fields.
     */
    public boolean muteAudio;
    public boolean muteVideo;
    public boolean isAudioPlaying;
    public boolean isVideoPlaying;
    public boolean publisherAudioAvailable;
    public boolean publisherVideoAvailable;
}
