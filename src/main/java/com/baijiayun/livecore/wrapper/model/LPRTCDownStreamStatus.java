/*
 * Six states without fields; a stream model starts in `UNPUBLISHED`.
 */
package com.baijiayun.livecore.wrapper.model;

/**
 * The subscribe state of one remote RTC stream.
 */
public enum LPRTCDownStreamStatus {
    UNPUBLISHED,
    PUBLISHED,
    SUBSCRIBING,
    SUBSCRIBING_AUDIO,
    SUBSCRIBED,
    UNSUBSCRIBING
}
