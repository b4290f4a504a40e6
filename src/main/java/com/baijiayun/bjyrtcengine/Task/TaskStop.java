/*
 * A task that does no work and finishes immediately.
 */
package com.baijiayun.bjyrtcengine.Task;

/**
 * The sentinel that ends ApiTaskQueue's worker; the queue matches it by name.
 */
public class TaskStop implements ApiTask {
    @Override
    public String getTaskName() {
        return "TaskStop";
    }

    @Override
    public void processTask(TaskEvents events) {
        // Finishing at once means the queue never waits out a timeout on it.
        events.onFinished();
    }
}
