/*
 * An in-memory holder for one int that is never persisted, so it reads 0 after each process start
 * until setRecordedEvent is called.
 */
package com.nj.baijiayun.module_public.manager;

/**
 * Course settings that the config load hands on: the recorded-course event setting.
 */
public class CourseManager {
    private static final CourseManager INSTANCE = new CourseManager();
    private int recordedEvent;

    public static CourseManager getInstance() {
        return INSTANCE;
    }

    public void setRecordedEvent(int recordedEvent) {
        this.recordedEvent = recordedEvent;
    }

    public int getRecordedEvent() {
        return recordedEvent;
    }
}
