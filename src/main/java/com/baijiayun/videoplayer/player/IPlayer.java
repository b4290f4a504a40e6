/*
 * Contract of the media engine that the player drives. The engine is given a data source, then
 * started, paused, sought and stopped, and it reports back through three listeners for status,
 * events and errors. reset and destroy end a use of the engine. Positions, the duration and seek
 * targets are all in milliseconds.
 */
package com.baijiayun.videoplayer.player;

import android.media.MediaPlayer;
import android.view.Surface;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;

/**
 * The media engine under the player. Times are in milliseconds.
 */
public interface IPlayer {
    void setDataSource(VideoDataSourceHelper dataSource);

    /**
     * Starts (preparing first when needed) at the offset; 0 keeps the position.
     */
    void start(int msec);

    void pause();

    void stop();

    void reset();

    void destroy();

    void seekTo(int msec);

    int getDuration();

    int getCurrentPosition();

    int getBufferedPercentage();

    boolean isPlaying();

    void setSpeed(float speed);

    void setLooping(boolean looping);

    boolean isLooping();

    PlayerStatus getPlayerState();

    /**
     * The surface that the video frames are drawn on.
     */
    void setSurface(Surface surface);

    MediaPlayer getMediaPlayer();

    void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void setOnPlayerEventListener(OnPlayerEventListener listener);

    void setOnErrorEventListener(OnErrorEventListener listener);
}
