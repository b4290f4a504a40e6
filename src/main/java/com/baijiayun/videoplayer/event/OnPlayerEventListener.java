/*
 * Callback through which the media engine reports its life cycle: source set, prepare, start,
 * pause, stop, buffering, seeks, completion and video size. Each event comes as a negative code
 * with a bundle of int values.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/**
 * Events of the media engine. The bundle keys are int_arg1 to int_arg4 and int_data.
 */
public interface OnPlayerEventListener {
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    int PLAYER_EVENT_ON_PREPARED = -99002;
    int PLAYER_EVENT_ON_START = -99004;
    /**
     * A start at an offset: int_arg1 is the offset in ms.
     */
    int PLAYER_EVENT_ON_START_AT = -99005;
    int PLAYER_EVENT_ON_PAUSE = -99006;
    int PLAYER_EVENT_ON_RESUME = -99007;
    int PLAYER_EVENT_ON_STOP = -99008;
    int PLAYER_EVENT_ON_RESET = -99009;
    int PLAYER_EVENT_ON_BUFFERING_START = -99010;
    int PLAYER_EVENT_ON_BUFFERING_END = -99011;
    int PLAYER_EVENT_ON_DESTROY = -99012;
    /**
     * A seek was asked for: int_data is the target in ms.
     */
    int PLAYER_EVENT_ON_SEEK_TO = -99013;
    int PLAYER_EVENT_ON_SEEK_COMPLETE = -99014;
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    /**
     * int_arg1, int_arg2: the video size; int_arg3, int_arg4: its sample aspect ratio.
     */
    int PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE = -99017;
    int PLAYER_EVENT_ON_VIDEO_RENDER_START = -99018;

    /**
     * The bundle carries the int_* values described for each event; read only the keys that the
     * event's constant documents.
     */
    void onPlayerEvent(int code, Bundle bundle);
}
