/*
 * Kind of download, decided by whether the task's model has a next model.
 */
package com.baijiayun.download.constant;

/**
 * A video (one file) or a class playback (the media file and the signal package).
 */
public enum DownloadType {
    Video, Playback
}
