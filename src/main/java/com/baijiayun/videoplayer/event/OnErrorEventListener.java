/*
 * Callback through which the media engine reports a failure: one of the two codes plus a bundle of
 * details.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/**
 * Error events of the media engine: ERROR_EVENT_IO (-88011, int_arg1 -10000 network, -10001
 * source, -10002 local file) and ERROR_EVENT_HTTP (-88019, int_arg1 the HTTP status).
 */
public interface OnErrorEventListener {
    int ERROR_EVENT_IO = -88011;
    int ERROR_EVENT_HTTP = -88019;

    void onErrorEvent(int code, Bundle bundle);
}
