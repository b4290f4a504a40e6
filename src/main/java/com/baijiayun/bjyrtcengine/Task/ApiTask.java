/*
 * A named unit of work that reports its end through TaskEvents.
 */
package com.baijiayun.bjyrtcengine.Task;

/**
 * One call run by ApiTaskQueue. It must end with events.onError or events.onFinished, or the
 * queue waits out its timeout.
 */
public interface ApiTask {
    String getTaskName();

    void processTask(TaskEvents events);
}
