/*
 * A pair of public flags that the constructor sets and that stay writable afterwards; audio is the
 * microphone, video the camera.
 */
package com.baijiayun.groupclassui.model;

/**
 * The last microphone and camera state of the local user, kept under EventKey.LocalAVState.
 */
public class LastLocalAVStateModel {
    public boolean audio;
    public boolean video;

    public LastLocalAVStateModel(boolean audio, boolean video) {
        this.audio = audio;
        this.video = video;
    }
}
