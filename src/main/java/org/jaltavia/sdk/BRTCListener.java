/*
 * Declares the callbacks BRTC raises, one method per event, plus two nested listeners for
 * snapshots and frame processing. A core's engine listener calls the matching method on an event
 * handler, which relays it to the app's implementation. No method has a default body, so an
 * implementation must supply all of them.
 */
package org.jaltavia.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

import org.jaltavia.sdk.model.output.BRTCStatistics;

/**
 * Everything BRTC reports about the room, the users in it, the local streams and the screen
 * capture. Calls come on the main thread.
 */
public interface BRTCListener {
    /**
     * In TRTCCore only a result of zero or more arrives here; a negative one becomes an error
     * report instead.
     */
    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onSwitchRole(int errCode, String errMsg);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onConnectionLost();

    void onTryToReconnect();

    void onConnectionRecovery();

    void onStatistics(BRTCStatistics statistics);

    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    /**
     * TRTCCore routes TRTC's onScreenCaptureStopped to this method.
     */
    void onScreenCaptureStoped(int reason);

    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    void onFirstAudioFrame(String userId);

    void onSendFirstLocalVideoFrame(int streamType);

    void onSendFirstLocalAudioFrame();

    void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume);

    void onRecvSEIMsg(String userId, byte[] message);

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed);

    /** Receives a snapshot of one video stream. */
    interface BRTCSnapShotListener {
        /**
         * TRTCCore hands TRTC's bitmap straight here through a method reference.
         */
        void onSnapshotComplete(Bitmap bitmap);
    }

    /** A custom processor of local video frames. */
    interface BRTCVideoFrameListener {
    }
}
