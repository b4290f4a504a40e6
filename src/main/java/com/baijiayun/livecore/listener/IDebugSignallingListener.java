/*
 * Callback handed a signalling message type for debugging.
 */
package com.baijiayun.livecore.listener;

public interface IDebugSignallingListener {
    void onDebugSignalling(String messageType);
}
