/*
 * Stacks two inflated overlays, the controller layer and an error panel that stays hidden until an
 * error arrives, over the video surface the superclass provides. initPlayer must be called once
 * with the player: it wires control clicks to player calls and player callbacks back to the
 * controls. The seeking flag is shared between the seek bar listener and the time callback, so
 * playback progress never overwrites the user's drag.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutControllerComponentBinding;
import com.baijiayun.videoplayer.ui.databinding.BjyPbLayoutErrorComponentBinding;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.Locale;

/**
 * The player view of the screens: the video with its controller over it (title, play and pause,
 * seek bar and times, rate, subtitles) and the error panel with its retry.
 */
public class BJYVideoView extends BJYPlayerView {
    /**
     * The rate button steps through these in order and wraps from 0.75 back to 1; rateIndex 0 is
     * the rate assumed at start.
     */
    private static final float[] RATES = {1f, 1.25f, 1.5f, 2f, 0.75f};

    private final BjyPbLayoutControllerComponentBinding controller;
    private final BjyPbLayoutErrorComponentBinding error;
    private IBJYVideoPlayer player;
    private int rateIndex;
    private boolean seeking;

    public BJYVideoView(Context context) {
        this(context, null);
    }

    public BJYVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BJYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both bindings are added after the superclass's own children, so they draw above the
        // video, with the error panel on top.
        controller = BjyPbLayoutControllerComponentBinding.inflate(inflater, this, true);
        error = BjyPbLayoutErrorComponentBinding.inflate(inflater, this, true);
        error.getRoot().setVisibility(GONE);
    }

    /**
     * Binds the player to this view and the controls to the player.
     */
    public void initPlayer(IBJYVideoPlayer player) {
        this.player = player;
        player.bindPlayerView(this);
        controller.coverPlayerControllerImageViewPlayState.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.play();
            }
        });
        controller.coverPlayerControllerRate.setOnClickListener(v -> {
            // Each click moves one step: index 0 to 1 gives 1.25 and the label "1.25x"; after 0.75
            // the modulo returns to 1 and "1.00x".
            rateIndex = (rateIndex + 1) % RATES.length;
            player.setPlayRate(RATES[rateIndex]);
            controller.coverPlayerControllerRate.setText(String.format(Locale.US, "%.2fx", RATES[rateIndex]));
        });
        controller.coverPlayerControllerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the current-time label here; the time callback sets that
                // label itself when it moves the bar.
                if (fromUser) {
                    controller.coverPlayerControllerTextViewCurrTime.setText(time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true, time updates leave the bar and the current time alone, so
                // the thumb stays under the finger.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Seeks once, on release, to the bar's value, which is in the same units as the
                // positions the time callback writes into the bar.
                player.seek(seekBar.getProgress());
            }
        });
        error.retryBtn.setOnClickListener(v -> {
            error.getRoot().setVisibility(GONE);
            player.rePlay();
        });
        player.addOnPlayingTimeChangeListener((position, duration) -> {
            // Max and progress are skipped during a drag, but the total time is refreshed on every
            // update.
            if (!seeking) {
                controller.coverPlayerControllerSeekBar.setMax(duration);
                controller.coverPlayerControllerSeekBar.setProgress(position);
                controller.coverPlayerControllerTextViewCurrTime.setText(time(position));
            }
            controller.coverPlayerControllerTextViewTotalTime.setText(time(duration));
        });
        player.addOnPlayerStatusChangeListener(status ->
                controller.coverPlayerControllerImageViewPlayState.setSelected(status == PlayerStatus.STATE_STARTED));
        player.addOnPlayerErrorListener(playerError -> {
            error.errorCodeTv.setText(String.valueOf(playerError.getCode()));
            error.errorMsgTv.setText(playerError.getMessage());
            error.getRoot().setVisibility(VISIBLE);
        });
        player.addCubChangeListener(controller.coverPlayerControllerSubtitleView::setSubtitle);
    }

    public void setTitle(String title) {
        controller.coverPlayerControllerTextViewVideoTitle.setText(title);
    }

    /**
     * Shows or hides the controls over the video.
     */
    public void setComponentVisibility(int visibility) {
        controller.getRoot().setVisibility(visibility);
        // Hiding the controls also hides the error panel; showing them again leaves the panel
        // hidden until the next error.
        if (visibility != VISIBLE) {
            error.getRoot().setVisibility(GONE);
        }
    }

    private static String time(int seconds) {
        // Treats the value as seconds: 125 gives "02:05"; minutes are not folded into hours, so
        // 6000 gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
