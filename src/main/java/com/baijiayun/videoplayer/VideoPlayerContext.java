/*
 * Supplies the playback SDK with the shared services for one player: the Android context, a signal
 * engine, an event hub, one WebSocketRoomServer, and fixed teacher and viewer users. Most of these
 * members are created lazily on first request and then reused. addCloudVideoInfo stores cloud
 * video records by file id, and getCloudVideoInfo turns a stored record into a player VideoItem on
 * lookup. onDestroy tears down the event hub and drops the context.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.videoplayer.bean.CloudVideoItem;
import com.baijiayun.videoplayer.bean.PlayItem;
import com.baijiayun.videoplayer.bean.SectionItem;
import com.baijiayun.videoplayer.bean.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerContext implements LPSDKContext {
    public Context context;
    public RoomEventHub globalVM;
    public SAEngine saEngine;
    public WebSocketRoomServer roomServer;
    /**
     * Keyed by CloudVideoItem.fid. Stays null until the first addCloudVideoInfo call.
     */
    public Map<String, CloudVideoItem> cloudVideoItems;
    public OnLiveRoomListener roomListener;
    public LPUserModel teacherUser;
    public LPUserModel currentUser;


    public VideoPlayerContext(Context context, SAEngine saEngine) {
        this.context = context;
        this.saEngine = saEngine;
        globalVM = new RoomEventHub(this);
    }

    /**
     * Builds an item with a single definition. Only the low entry is filled, using the cloud
     * item's urls as its CDN list and 标清 as its display name, so the default definition low always
     * has a source.
     */
    public final VideoItem toVideoItem(CloudVideoItem cloudVideoItem) {
        if (cloudVideoItem == null) {
            return null;
        }
        VideoItem videoItem = new VideoItem();
        videoItem.initPicture = cloudVideoItem.cover;
        videoItem.audioUrl = cloudVideoItem.mp3;
        videoItem.audioSize = cloudVideoItem.mp3Size;
        videoItem.definition = new ArrayList<>();
        videoItem.videoInfo = new SectionItem();
        videoItem.vodDefaultDefinition = "low";
        VideoItem.DefinitionItem item = new VideoItem.DefinitionItem();
        item.type = "low";
        item.name = "标清";
        videoItem.definition.add(item);
        PlayItem playItem = new PlayItem();
        playItem.cdnList = cloudVideoItem.urls;
        playItem.definition = "标清";
        VideoItem.PlayInfo playInfo = new VideoItem.PlayInfo();
        playInfo.low = playItem;
        videoItem.playInfo = playInfo;
        return videoItem;
    }

    @Override
    public void addCloudVideoInfo(CloudVideoItem cloudVideoItem) {
        if (cloudVideoItems == null) {
            cloudVideoItems = new HashMap<>();
        }
        // A second item with the same fid replaces the first. cloudVideoItem must be non-null,
        // because fid is read without a check.
        cloudVideoItems.put(cloudVideoItem.fid, cloudVideoItem);
    }

    @Override
    public ChatServer getChatServer() {
        // Shares one instance with getRoomServer; whichever method is called first creates it.
        if (roomServer == null) {
            roomServer = new WebSocketRoomServer(saEngine);
        }
        return roomServer;
    }

    @Override
    public VideoItem getCloudVideoInfo(String fileId) {
        if (cloudVideoItems == null) {
            return null;
        }
        CloudVideoItem item = cloudVideoItems.get(fileId);
        if (item == null) {
            return null;
        }
        // Builds a new VideoItem on every call, so changes made to a returned item are not seen by
        // later lookups.
        return toVideoItem(item);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public LPUserModel getCurrentUser() {
        if (currentUser == null) {
            currentUser = new LPUserModel();
            currentUser.endType = PBConstants.LPEndType.Android;
            currentUser.type = PBConstants.LPUserType.Assistant;
            // Integer.MIN_VALUE as the id is one below the teacher's -2147483647, which keeps the
            // two placeholder users distinct.
            currentUser.userId = String.valueOf(Integer.MIN_VALUE);
            currentUser.status = PBConstants.LPUserState.Invisible;
        }
        return currentUser;
    }

    @Override
    public RoomEventHub getGlobalVM() {
        // Recreates the hub if onDestroy has already cleared it.
        if (globalVM == null) {
            globalVM = new RoomEventHub(this);
        }
        return globalVM;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return false;
    }

    @Override
    public OnLiveRoomListener getRoomListener() {
        return roomListener;
    }

    @Override
    public RoomServer getRoomServer() {
        if (roomServer == null) {
            roomServer = new WebSocketRoomServer(saEngine);
        }
        return roomServer;
    }

    @Override
    public SAEngine getSAEngine() {
        return saEngine;
    }

    @Override
    public LPUserModel getTeacherUser() {
        if (teacherUser == null) {
            teacherUser = new LPUserModel();
            teacherUser.endType = PBConstants.LPEndType.Android;
            teacherUser.type = PBConstants.LPUserType.Teacher;
            teacherUser.name = "老师";
            teacherUser.userId = String.valueOf(-2147483647);
            teacherUser.status = PBConstants.LPUserState.Online;
        }
        return teacherUser;
    }

    @Override
    public String getVersion() {
        return "3.18.1";
    }

    @Override
    public void onDestroy() {
        // After this call, getContext returns null while getGlobalVM would build a fresh hub.
        // saEngine and roomServer are left as they are.
        if (globalVM != null) {
            globalVM.destroy();
            globalVM = null;
        }
        context = null;
    }

    @Override
    public void setRoomListener(OnLiveRoomListener onLiveRoomListener) {
        roomListener = onLiveRoomListener;
    }
}
