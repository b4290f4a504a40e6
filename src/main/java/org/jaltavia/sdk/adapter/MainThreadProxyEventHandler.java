/*
 * Sits between a core and the app. A core may call these methods from any thread, and each one
 * passes the same call to the current listener through Utils.runOnUiThread. The listener field is
 * read inside each lambda, not when the event arrives. A queued event therefore goes to whichever
 * listener is set when it runs, including a placeholder that only logs.
 */
package org.jaltavia.sdk.adapter;

import android.os.Bundle;

import java.util.ArrayList;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCListener;
import org.jaltavia.sdk.adapter.utils.Utils;
import org.jaltavia.sdk.adapter.vloudcore.NullBRTCListener;
import org.jaltavia.sdk.model.output.BRTCStatistics;

/**
 * Hands every event to the app's listener on the main thread (at once when already there). With
 * no listener set, events go to a NullBRTCListener, which only logs them.
 */
public class MainThreadProxyEventHandler implements BRTCListener {
    /**
     * Marked volatile so that a listener set on one thread is seen by forwarders running on the
     * main thread. It starts as a placeholder, so no forwarder ever needs a null check.
     */
    private volatile BRTCListener listener = new NullBRTCListener();

    public void setListener(BRTCListener listener) {
        // Passing null stores a fresh NullBRTCListener rather than null, which keeps the field
        // non-null.
        this.listener = listener != null ? listener : new NullBRTCListener();
    }

    /**
     * The listener set by the app; null while none is.
     */
    public BRTCListener getListener() {
        // Hides the placeholder: any NullBRTCListener reads back as null, even one the app passed
        // in itself.
        return listener instanceof NullBRTCListener ? null : listener;
    }

    @Override
    public void onEnterRoom(long result) {
        // Every forwarder follows this pattern: it captures the arguments in a lambda, and the
        // listener is read only when the lambda runs on the main thread.
        Utils.runOnUiThread(() -> listener.onEnterRoom(result));
    }

    @Override
    public void onExitRoom(int reason) {
        Utils.runOnUiThread(() -> listener.onExitRoom(reason));
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        Utils.runOnUiThread(() -> listener.onSwitchRole(errCode, errMsg));
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        Utils.runOnUiThread(() -> listener.onRemoteUserEnterRoom(userId));
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        Utils.runOnUiThread(() -> listener.onRemoteUserLeaveRoom(userId, reason));
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Utils.runOnUiThread(() -> listener.onUserVideoAvailable(userId, available));
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Utils.runOnUiThread(() -> listener.onUserSubStreamAvailable(userId, available));
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Utils.runOnUiThread(() -> listener.onUserAudioAvailable(userId, available));
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // The Bundle is passed by reference and not copied, so changes made to it before a posted
        // call runs are what the listener sees.
        Utils.runOnUiThread(() -> listener.onError(errCode, errMsg, extraInfo));
    }

    @Override
    public void onConnectionLost() {
        Utils.runOnUiThread(() -> listener.onConnectionLost());
    }

    @Override
    public void onTryToReconnect() {
        Utils.runOnUiThread(() -> listener.onTryToReconnect());
    }

    @Override
    public void onConnectionRecovery() {
        Utils.runOnUiThread(() -> listener.onConnectionRecovery());
    }

    @Override
    public void onStatistics(BRTCStatistics statistics) {
        Utils.runOnUiThread(() -> listener.onStatistics(statistics));
    }

    @Override
    public void onScreenCaptureStarted() {
        Utils.runOnUiThread(() -> listener.onScreenCaptureStarted());
    }

    @Override
    public void onScreenCapturePaused() {
        Utils.runOnUiThread(() -> listener.onScreenCapturePaused());
    }

    @Override
    public void onScreenCaptureResumed() {
        Utils.runOnUiThread(() -> listener.onScreenCaptureResumed());
    }

    @Override
    public void onScreenCaptureStoped(int reason) {
        Utils.runOnUiThread(() -> listener.onScreenCaptureStoped(reason));
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        Utils.runOnUiThread(() -> listener.onFirstVideoFrame(userId, streamType, width, height));
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        Utils.runOnUiThread(() -> listener.onFirstAudioFrame(userId));
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        Utils.runOnUiThread(() -> listener.onSendFirstLocalVideoFrame(streamType));
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        Utils.runOnUiThread(() -> listener.onSendFirstLocalAudioFrame());
    }

    @Override
    public void onUserVoiceVolume(ArrayList<BRTCDef.BRTCVolumeInfo> userVolumes, int totalVolume) {
        // The list and its entries are passed by reference, as with the Bundle above. The listener
        // sees their contents as they are when the call runs.
        Utils.runOnUiThread(() -> listener.onUserVoiceVolume(userVolumes, totalVolume));
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        // The byte array is shared with the caller, not copied.
        Utils.runOnUiThread(() -> listener.onRecvSEIMsg(userId, message));
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        Utils.runOnUiThread(() -> listener.onRecvCustomCmdMsg(userId, cmdID, seq, message));
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        Utils.runOnUiThread(() -> listener.onMissCustomCmdMsg(userId, cmdID, errCode, missed));
    }
}
