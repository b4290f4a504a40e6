/*
 * Collects the fields that describe the current video and sends one named event, with all of those
 * fields, to every report listener. setVideoSource sets the base fields, the change methods update
 * a field before reporting, and player statuses and events are mapped to event names. Each report
 * reads the position from the player at that moment. Listeners, the player and the context are
 * held until release.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.os.Bundle;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports what the player does with its video (source, play, pause, seek, end, definition and
 * rate changes, CDN switches, errors) to the report listeners, each with the video's fields.
 */
public class PlayerReporter {
    private final CopyOnWriteArrayList<OnPlayerReportListener> listeners = new CopyOnWriteArrayList<>();
    private IPlayer player;
    private Context context;
    private String uri = "";
    private String cdn = "";
    private String definition = "";
    private long videoId;
    private long size;
    private String userId = "";
    private String userName = "";
    private float rate = 1f;
    /**
     * Public, and set back to true by every setVideoSource, so a caller that marks a source as not
     * online must set this after that call.
     */
    public boolean online = true;

    public void setPlayer(IPlayer player) {
        this.player = player;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUserInfo(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public void addReportListener(OnPlayerReportListener listener) {
        listeners.add(listener);
    }

    public void setVideoSource(String uri, VideoItem item, VideoDefinition definition, String cdn, long size) {
        // Nulls become empty strings and a missing item gives id 0, so every report field has a
        // value.
        this.uri = uri == null ? "" : uri;
        this.videoId = item == null ? 0 : item.videoId;
        this.definition = definition == null ? "" : definition.getType();
        this.cdn = cdn == null ? "" : cdn;
        this.size = size;
        online = true;
        report("source");
    }

    public void onStatusChange(PlayerStatus status) {
        // Only started, paused and completed are reported; every other status is ignored.
        switch (status) {
            case STATE_STARTED:
                report("play");
                break;
            case STATE_PAUSED:
                report("pause");
                break;
            case STATE_PLAYBACK_COMPLETED:
                report("end");
                break;
            default:
                break;
        }
    }

    public void onEvent(int code, Bundle bundle) {
        if (code == OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START) {
            report("buffering");
        } else if (code < -88000 && code > -89000) {
            report("error");
        }
    }

    public void onSeek() {
        report("seek");
    }

    public void onDefinitionChange(String definition, long size) {
        this.definition = definition;
        this.size = size;
        report("definition");
    }

    public void onPlayRateChange(float rate) {
        this.rate = rate;
        report("rate");
    }

    public void onSwitchCDN(String uri, String cdn) {
        this.uri = uri;
        this.cdn = cdn;
        report("cdn");
    }

    private void report(String event) {
        // With no listeners, no map is built and the player is not queried.
        if (listeners.isEmpty()) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("video_id", String.valueOf(videoId));
        fields.put("url", uri);
        fields.put("cdn", cdn);
        fields.put("definition", definition);
        fields.put("size", String.valueOf(size));
        fields.put("rate", String.valueOf(rate));
        fields.put("online", String.valueOf(online));
        fields.put("user_id", userId);
        fields.put("user_name", userName);
        // Divides the player's position by 1000 with integer division, so 65400 gives 65; it is 0
        // when no player is set.
        fields.put("position", String.valueOf(player == null ? 0 : player.getCurrentPosition() / 1000));
        // Gives an empty package name when no context is set.
        fields.put("package", context == null ? "" : context.getPackageName());
        for (OnPlayerReportListener listener : listeners) {
            listener.onReport(event, fields);
        }
    }

    public void release() {
        // Listeners, player and context are dropped; the video and user fields keep their last
        // values.
        listeners.clear();
        player = null;
        context = null;
    }
}
