/*
 * Names the three file kinds: video, audio and signal.
 */
package com.baijiayun.download.constant;

public enum FileType {
    VIDEO, AUDIO, SIGNAL
}
