/*
 * Implements the settings presenter contract by forwarding each call to a LiveRoom stored through
 * subscribe(LiveRoom). Recorder calls cover audio, video, definition, beauty, whiteness and music
 * mode; room info supplies the room and WebRTC types. The speak queue provides the mirror sets and
 * camera replacement, and getZXYBVM supplies the device queries. Only isReplaceCamera,
 * isAudioAttached and isVideoAttached guard against a missing room. Every other accessor
 * dereferences liveRoom directly, so subscribe(LiveRoom) must run before them.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android_serialport_api.f_2;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;

import java.util.List;
import java.util.Set;

public abstract class BaseSettingPresenter implements BaseSettingContract.BaseSettingPresenter {
    /**
     * Null until subscribe(LiveRoom) is called; a later call replaces it.
     */
    private LiveRoom liveRoom;

    public BaseSettingPresenter(BaseSettingContract.BaseSettingView view) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public String getRoomId() {
        // Converts roomInfo.roomId to text with String.valueOf.
        return String.valueOf(liveRoom.getRoomInfo().roomId);
    }

    @Override
    public boolean isClassStart() {
        return liveRoom.isClassStarted();
    }

    @Override
    public boolean isGroup() {
        return liveRoom.getCurrentUser().getGroup() != 0;
    }

    @Override
    public void changeMusicMode(boolean isOn) {
        liveRoom.getRecorder().changeMusicModeOn(isOn);
    }

    @Override
    public boolean isReplaceCamera() {
        // Returns false instead of throwing when no room has been subscribed yet.
        return liveRoom != null && liveRoom.getSpeakQueueVM().isReplacedUser();
    }

    @Override
    public void setBeautyLevel(float beautyLevel) {
        liveRoom.getRecorder().setBeautyLevel(beautyLevel);
    }

    @Override
    public float getBeautyLevel() {
        return liveRoom.getRecorder().getBeautyLevel();
    }

    @Override
    public void setWhitenessLevel(float whitenessLevel) {
        liveRoom.getRecorder().setWhitenessLevel(whitenessLevel);
    }

    @Override
    public float getWhitenessLevel() {
        return liveRoom.getRecorder().getWhitenessLevel();
    }

    @Override
    public boolean isAudioAttached() {
        // As with isReplaceCamera, a presenter without a room reports nothing attached instead of
        // throwing.
        return liveRoom != null && liveRoom.getRecorder().isAudioAttached();
    }

    @Override
    public boolean isVideoAttached() {
        return liveRoom != null && liveRoom.getRecorder().isVideoAttached();
    }

    // Music mode is only offered for WebRTC types 3, 4 and 5
    @Override
    public boolean enableMusicMode() {
        return liveRoom.getRoomInfo().webRTCType == 3 ||
                liveRoom.getRoomInfo().webRTCType == 4 ||
                liveRoom.getRoomInfo().webRTCType == 5;
    }

    @Override
    public boolean enableBeauty() {
        return liveRoom.getPartnerConfig().enableBeauty;
    }

    @Override
    public boolean isMusicModeOn() {
        return liveRoom.getRecorder().isMusicModeOn();
    }

    @Override
    public LPConstants.LPResolutionType getVideoDefinition() {
        return liveRoom.getRecorder().getVideoDefinition();
    }

    @Override
    public LPConstants.LPResolutionType getMaxVideoDefinition() {
        // Reads the recorder's maximum definition; the fragment base class exposes only the
        // current definition.
        return liveRoom.getRecorder().getMaxVideoDefinition();
    }

    @Override
    public LPError setCaptureVideoDefinition(LPConstants.LPResolutionType resolutionType) {
        return liveRoom.getRecorder().setCaptureVideoDefinition(resolutionType);
    }

    @Override
    public void subscribe(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        // True for a teacher or assistant of the room, and also for one within a group.
        return liveRoom.isTeacherOrAssistant() ||
                liveRoom.isGroupTeacherOrAssistant();
    }

    @Override
    public int getWebrtcType() {
        return liveRoom.getRoomInfo().webRTCType;
    }

    @Override
    public LPConstants.LPRoomType getRoomType() {
        return liveRoom.getRoomInfo().roomType;
    }

    @Override
    public LPConstants.TemplateType getTemplateType() {
        return liveRoom.getTemplateType();
    }

    @Override
    public LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return liveRoom.getPartnerConfig();
    }

    @Override
    public f_2 getConnectedDevice() {
        return liveRoom.getZXYBVM().getConnectedDevice();
    }

    @Override
    public List<LPBleDevice> getRecentBleDevices() {
        return liveRoom.getZXYBVM().getRecentBleDevices();
    }

    @Override
    public Set<String> getHorizontalMirrorModeSet() {
        // These sets hold user number strings, which the fragment's mirror switches match against
        // getCurrentUser().getNumber().
        return liveRoom.getSpeakQueueVM().getHorizontalMirrorModeSet();
    }

    @Override
    public Set<String> getVerticalMirrorModeSet() {
        return liveRoom.getSpeakQueueVM().getVerticalMirrorModeSet();
    }

}
