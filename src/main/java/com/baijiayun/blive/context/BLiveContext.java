/*
 * A caller sets the live params and listener, then runs the queue from createRoomTaskQueue to
 * enter the room. After that it may play mixed streams or start and stop transcoding through the
 * room server. destroy ends the session.
 */
package com.baijiayun.blive.context;

import com.baijiayun.blive.listener.BLiveListener;
import com.baijiayun.blive.network.RoomServer;
import com.baijiayun.blive.player.BLiveView;
import com.baijiayun.blive.utils.SDKTaskQueue;

/**
 * A BLive session: the room server connection, the room's parameters, whether the WebRTC room is
 * joined, mixed streams, and the listener all of it reports to.
 */
public interface BLiveContext {
    RoomServer getRoomServer();

    BLiveDef.BLiveParams getLiveParams();

    void setLiveParams(BLiveDef.BLiveParams params);

    /**
     * True while this session is inside the WebRTC room.
     */
    boolean isJoinWebRTCRoom();

    /**
     * The steps of entering the room (access, room server login), for BLive to start.
     */
    SDKTaskQueue createRoomTaskQueue(SDKTaskQueue.BTaskQueueListener listener);

    void setBLiveListener(BLiveListener listener);

    void playMixStream(BLiveView view, String streamId, String userId, boolean enableAudio, boolean enableVideo);

    void stopMixStream(String streamId, String userId);

    void startMixTranscode(BLiveDef.MixStreamParams params);

    void stopMixTranscode(String taskId);

    void destroy();
}
