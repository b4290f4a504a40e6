/*
 * A single completion callback; SFUSession.publish calls it once its publish step is done.
 */
package com.baijiayun.bjyrtcsdk;

/**
 * Told when an asynchronous LivePlayer step is over.
 */
public interface AsyncTaskEvents {
    void onFinished();
}
