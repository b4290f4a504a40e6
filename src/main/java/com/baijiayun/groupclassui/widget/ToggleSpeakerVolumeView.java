/*
 * Maps the SeekBar's 0-based progress onto the music stream's min..max volume. The constructor
 * reads the range and the current volume once, and the change callback writes the user's moves
 * back to AudioManager and passes them to the listener set by setListener.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider for the speaker's (media stream's) volume. Moving it sets the volume and reports the
 * new volume with the stream's range.
 */
public class ToggleSpeakerVolumeView extends SeekBar {

    public interface OnVolumeChangeListener {
        void onVolumeChange(int curVolume, int min, int max);
    }

    private final AudioManager audioManager;
    private final int minVolume;
    private final int maxVolume;
    private OnVolumeChangeListener listener;

    public ToggleSpeakerVolumeView(Context context) {
        this(context, null);
    }

    public ToggleSpeakerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // getStreamMinVolume exists only from API 28, so earlier systems take 0 as the minimum.
        minVolume = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) : 0;
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar runs from 0, so it holds the volume less the stream's minimum.
        setMax(maxVolume - minVolume);
        // E.g. a range of 1..15 at volume 7 gives a bar of 0..14 set at 6.
        setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - minVolume);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code are skipped, so only the user's moves set the system
                // volume.
                if (!fromUser) {
                    return;
                }
                int volume = progress + minVolume;
                // Flag 0 asks for no system volume UI or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                if (listener != null) {
                    listener.onVolumeChange(volume, minVolume, maxVolume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setListener(OnVolumeChangeListener listener) {
        this.listener = listener;
    }
}
