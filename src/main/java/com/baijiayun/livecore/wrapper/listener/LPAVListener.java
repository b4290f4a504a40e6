/*
 * Callbacks for failures, lag, level reports and device problems of publishing and playing.
 * `LPPlayerImpl` passes user ids from its player maps, or a player's own number when it knows no
 * user; its `onPlaySwitch` delay is 0.
 */
package com.baijiayun.livecore.wrapper.listener;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Link quality and device events of the AV layer, reported by LPAVManagerImpl and its players.
 */
public interface LPAVListener {

    void onAVPublishFailed(String userId);

    void onAVPlayFailed(String userId);

    void onAVDownDisconnect(String userId);

    void onAVConnectFailed(String userId);

    void onAVSpeechLevelReport(int volume);

    void onAVAudioData(byte[] audio);

    void onRtmpLag(int delayTimeMs);

    void onPlayLag(String userId, int lagTimeMs);

    void onPlayLagV1(String userId, int lagCount);

    void onPlaySwitch(String oldUserId, LPConstants.LPLinkType linkType, LPConstants.LPMediaType mediaType, int delayTime);

    void onOpenAudioRecordFailed(boolean noMicPermission);

    void onOpenCameraFailed(boolean noCameraPermission);
}
