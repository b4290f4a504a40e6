/*
 * The callback pair a task uses to signal failure or completion.
 */
package com.baijiayun.bjyrtcengine.Task;

/**
 * How an ApiTask tells the queue it is done.
 */
public interface TaskEvents {
    void onError();

    void onFinished();
}
