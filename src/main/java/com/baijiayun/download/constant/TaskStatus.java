/*
 * States of a download; only Finish survives start, which sets every other state to Downloading.
 */
package com.baijiayun.download.constant;

public enum TaskStatus {
    New, Downloading, Pause, Finish, Cancel, Error
}
