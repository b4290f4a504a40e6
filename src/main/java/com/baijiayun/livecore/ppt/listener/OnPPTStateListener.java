/*
 * Both callbacks carry the state code, so one listener can tell an add from a delete and read
 * either the count or the error.
 */
package com.baijiayun.livecore.ppt.listener;

/**
 * The result of adding (state 1) or deleting (state 2) a whiteboard page: the page count on
 * success, an error text otherwise.
 */
public interface OnPPTStateListener {

    void onSuccess(int state, String message);

    void onError(int state, String message);
}
