/*
 * BRTCListener whose every callback ignores its arguments. Each callback only writes a warning log
 * entry tagged NullBRTCListener, with this class's fully qualified name as the message. Events
 * delivered to it show up in the log as identical lines, with no way to tell which callback fired.
 * No state is kept and nothing is forwarded, so calls in any order or from any thread behave the
 * same.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.model.output.BRTCStatistics;

public class NullBRTCListener implements BRTCListener {
    private static final String TAG = "NullBRTCListener";

    /**
     * The result is not logged, so success or failure of room entry cannot be told from this
     * output.
     */
    @Override
    public void onEnterRoom(long result) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onExitRoom(int reason) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    /**
     * errCode, errMsg and extraInfo are all discarded, so an error routed here leaves only the
     * class-name warning.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onConnectionLost() {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onTryToReconnect() {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onConnectionRecovery() {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onStatistics(BRTCStatistics statistics) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onScreenCaptureStarted() {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onScreenCapturePaused() {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onScreenCaptureResumed() {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    /**
     * The user id, stream type, width and height are all dropped.
     */
    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    /**
     * The list is never read, so a null or empty userVolumes does no harm here.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    /**
     * The message bytes are neither read nor copied.
     */
    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }

    /**
     * cmdID, seq and the payload are ignored, so no ordering or content check takes place.
     */
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        Log.w(TAG, NullBRTCListener.class.getName());

    }

    /**
     * The error code and missed count are not reported anywhere.
     */
    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        Log.w(TAG, NullBRTCListener.class.getName());
    }
}
