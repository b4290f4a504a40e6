/*
 * A one-method callback, onComplete, that takes no arguments and returns nothing.
 */
package com.nj.baijiayun.module_main.util.task;

public interface TaskCallback {
    void onComplete();
}
