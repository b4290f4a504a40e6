/*
 * Each view model of a playback room is given one of these and reaches the shared servers, signal
 * engine, users and room listener through it, so they all work on the same replay. Cloud video
 * details are stored with addCloudVideoInfo and looked up by file id with getCloudVideoInfo.
 * setRoomListener installs the listener that getRoomListener later returns.
 */
package com.baijiayun.playback.context;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.videoplayer.RoomEventHub;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.VideoItem;

/**
 * What a playback room's view models share: the replayed room and chat servers, the signal
 * engine, the users and the cloud videos of the room.
 */
public interface LPSDKContext {
    Context getContext();

    RoomServer getRoomServer();

    ChatServer getChatServer();

    SAEngine getSAEngine();

    RoomEventHub getGlobalVM();

    LPUserModel getCurrentUser();

    LPUserModel getTeacherUser();

    boolean isTeacherOrAssistant();

    void addCloudVideoInfo(CloudVideoItem cloudVideoItem);

    VideoItem getCloudVideoInfo(String fileId);

    OnLiveRoomListener getRoomListener();

    void setRoomListener(OnLiveRoomListener onLiveRoomListener);

    String getVersion();

    void onDestroy();
}
