/*
 * Takes a snapshot of size, position and length from an Android MediaPlayer into public ints at
 * construction; every field stays 0 when the player is null.
 */
package com.baijiayun.constant;

import android.media.MediaPlayer;

/**
 * What the media engine can tell about the stream it plays.
 */
public class MediaPlayerDebugInfo {
    public int videoWidth;
    public int videoHeight;
    public int currentPosition;
    public int duration;

    public MediaPlayerDebugInfo(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        // If one getter throws IllegalStateException, the fields read before it keep their values
        // and the rest stay 0.
        try {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            currentPosition = mediaPlayer.getCurrentPosition();
            duration = mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            // a released or unprepared player has nothing to tell
        }
    }

    @Override
    public String toString() {
        // Prints, for example, MediaPlayerDebugInfo{1280x720, 5000/60000 ms}.
        return "MediaPlayerDebugInfo{" + videoWidth + "x" + videoHeight + ", " + currentPosition + "/" + duration + " ms}";
    }
}
