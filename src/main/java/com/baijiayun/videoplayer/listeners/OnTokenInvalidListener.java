/*
 * Callback that asks the host for a fresh token when the current one is refused; the host answers
 * through TokenCallback.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * Told that the video token was refused; the listener hands a new token to the callback and the
 * player loads the video again with it.
 */
public interface OnTokenInvalidListener {
    void onTokenInvalid(long videoId, TokenCallback callback);

    interface TokenCallback {
        void onNewToken(String token);
    }
}
