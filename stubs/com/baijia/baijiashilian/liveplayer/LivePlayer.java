/*
 * Stand-in for the native live player (com.baijia.baijiashilian.liveplayer.LivePlayer) that
 * publishes over UDP/TCP on the legacy, non-WebRTC path: plain stand-in, no camera, microphone or
 * network is used. It keeps the attach, mute and publish state the code reads back, records each
 * call in CALLS, and answers on the main thread with the listener events the player sends for
 * those calls: camera and microphone opened on attach, connected on publish, play success on
 * play. Nothing is decoded or shown.
 */
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LivePlayer {

    /** Every call made on the player, in order, as "name(arg, arg)". Tests may read or clear it. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /** The capture size reported for the local camera; nothing is captured. */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LivePlayerListener mListener;
    private boolean mAudioAttached;
    private boolean mVideoAttached;
    private boolean mPublishing;
    private int mPublishStreamId = -1;
    private int mNextStreamId = 1;

    public interface LivePlayerListener {
        void onOpenCameraSuccess();

        void onOpenAudioRecordSuccess();

        void onStreamVideoSizeChanged(int uid, int width, int height);

        void onOpenCameraFailed(boolean isAuthorized);

        void onOpenAudioRecordFailed(boolean isAuthorized);

        void onAVConnectSuccess(int uid);

        void onAVConnectFailed(int uid);

        void onAVPlaySuccess(int uid);

        void onAVPlayFailed(int uid);

        void onAVPlayLag(int uid, int type);

        void onAVPlaySwitch(int uid);

        void onDownserverDisconnect(int uid);

        void onUpserverDisconnect(int uid);

        void onAVSpeechLevelReport(int volume);

        void onAVAudioData(byte[] data);
    }

    public LivePlayer(Context context) {
        record("LivePlayer");
    }

    public static void setUpstreamSupportUdp(boolean support) {
        record("setUpstreamSupportUdp", support);
    }

    public static void setParameter(JSONObject parameter) {
        record("setParameter", parameter);
    }

    private static void record(String name, Object... args) {
        String list = Arrays.toString(args);
        CALLS.add(name + "(" + list.substring(1, list.length() - 1) + ")");
    }

    /** Runs the event on the main thread, on the listener set at that time. */
    private void post(final Event event) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                LivePlayerListener listener = mListener;
                if (listener != null) {
                    event.send(listener);
                }
            }
        });
    }

    private interface Event {
        void send(LivePlayerListener listener);
    }

    public void setLivePlayerListener(LivePlayerListener listener) {
        record("setLivePlayerListener", listener != null);
        mListener = listener;
    }

    public void setLocalUserId(int userId) {
        record("setLocalUserId", userId);
    }

    public void setAudioMode(int mode) {
        record("setAudioMode", mode);
    }

    public void setVolumeLevel(float level) {
        record("setVolumeLevel", level);
    }

    public void setLocalPreview(View preview) {
        record("setLocalPreview", preview.getClass().getSimpleName());
    }

    public void setLocalDisplayMode(int mode) {
        record("setLocalDisplayMode", mode);
    }

    public void setCaptureVideoDefinition(int definition) {
        record("setCaptureVideoDefinition", definition);
    }

    public void setBeautyLevel(int level) {
        record("setBeautyLevel", level);
    }

    public void setFlashLightStatus(boolean on) {
        record("setFlashLightStatus", on);
    }

    public void setAudioPcmEnable(boolean enable) {
        record("setAudioPcmEnable", enable);
    }

    public void switchCamera() {
        record("switchCamera");
    }

    public void attachVideo() {
        record("attachVideo");
        mVideoAttached = true;
        post(new Event() {
            @Override
            public void send(LivePlayerListener listener) {
                listener.onOpenCameraSuccess();
            }
        });
    }

    public void detachVideo() {
        record("detachVideo");
        mVideoAttached = false;
    }

    public void attachAudio() {
        record("attachAudio");
        mAudioAttached = true;
        post(new Event() {
            @Override
            public void send(LivePlayerListener listener) {
                listener.onOpenAudioRecordSuccess();
            }
        });
    }

    public void detachAudio() {
        record("detachAudio");
        mAudioAttached = false;
    }

    /** Muting keeps the microphone attached. */
    public void muteAudio() {
        record("muteAudio");
    }

    public void unmuteAudio() {
        record("unmuteAudio");
    }

    public boolean isAudioAttached() {
        return mAudioAttached;
    }

    public boolean isVideoAttached() {
        return mVideoAttached;
    }

    public int getVideoWidth() {
        return VIDEO_WIDTH;
    }

    public int getVideoHeight() {
        return VIDEO_HEIGHT;
    }

    /** Starts publishing to the given address; returns the new stream's id (1, 2, ...). */
    public int publishAV(String url, int userId, String streamName) {
        final int streamId = mNextStreamId++;
        record("publishAV", url, userId, streamName);
        mPublishing = true;
        mPublishStreamId = streamId;
        post(new Event() {
            @Override
            public void send(LivePlayerListener listener) {
                listener.onAVConnectSuccess(streamId);
            }
        });
        return streamId;
    }

    /**
     * Starts playing a remote user's stream from the address (the view shows its video, null for
     * audio only); returns the new player's id, which the play events carry.
     */
    public int playAV(String url, int userId, String streamName, View view) {
        final int playerId = mNextStreamId++;
        record("playAV", url, userId, streamName, view != null);
        post(new Event() {
            @Override
            public void send(LivePlayerListener listener) {
                listener.onAVPlaySuccess(playerId);
            }
        });
        return playerId;
    }

    public void playAVClose(int playerId) {
        record("playAVClose", playerId);
    }

    public void publishAVClose() {
        record("publishAVClose");
        mPublishing = false;
        mPublishStreamId = -1;
    }

    public boolean isPublishing() {
        return mPublishing;
    }

    /** Info for the stream being published (all zero: nothing is sent), null for any other id. */
    public LivePlayerInfo getStreamInfo(int streamId) {
        if (!mPublishing || streamId != mPublishStreamId) {
            return null;
        }
        return new LivePlayerInfo();
    }

    /** Null: the stand-in writes no log file. */
    public String getLogFilePath() {
        return null;
    }

    public void release() {
        record("release");
        mPublishing = false;
        mPublishStreamId = -1;
        mAudioAttached = false;
        mVideoAttached = false;
    }
}
