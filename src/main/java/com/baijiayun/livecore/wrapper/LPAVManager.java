/*
 * Declares the AV layer's entry point: `init` takes the local user id and the server info, then
 * the player, the recorder and, on the legacy path, the `LivePlayer` are handed out until
 * `destroy`. `isUseWebRTC` tells which path is in use.
 */
package com.baijiayun.livecore.wrapper;

import com.baijia.baijiashilian.liveplayer.LivePlayer;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.wrapper.listener.LPAVListener;
import com.baijiayun.livecore.wrapper.model.LPMediaServerInfoModel;

/**
 * The room's audio and video: sets up the RTC engine (or the legacy player) after the room login
 * and holds the player and the recorder.
 */
public interface LPAVManager {

    void init(int localUid, LPMediaServerInfoModel mediaServerInfoModel);

    void setLPPlayerListener(LPAVListener listener);

    boolean isUseWebRTC();

    void setOnWebrtcStreamStats(int interval, OnWebrtcStreamStatsListener listener);

    void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType streamType);

    LivePlayer getLivePlayer();

    LPPlayer getPlayer();

    LPRecorder getRecorder();

    void destroy();
}
