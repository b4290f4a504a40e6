/*
 * The base of start-up tasks: each subclass implements startLoading to begin its work.
 */
package com.nj.baijiayun.module_main.util.task;

/**
 * A start-up task; startLoading() sets it going.
 */
public abstract class BaseTask {

    public abstract void startLoading();
}
