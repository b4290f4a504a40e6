/*
 * Declares the two sides of a settings screen. The view side is what the presenter calls to show
 * or hide controls, enable or disable them, and report failed actions. The presenter side extends
 * BasePresenter. It answers queries about the live room and applies recorder settings. In the
 * shown implementation, subscribe(LiveRoom) stores the room that the other queries read from, so
 * it comes first.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android_serialport_api.f_2;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPBleDevice;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.liveuibase.base.BasePresenter;

import java.util.List;
import java.util.Set;

public interface BaseSettingContract {

    /**
     * Each set*Enable method takes whether one control may be used, and each show* or on*Failed
     * method reports an outcome back to the screen.
     */
    interface BaseSettingView {
        void showUpLinkType(boolean show);

        void showDownLinkType(boolean show);

        void showSwitchForbid();

        void showSwitchLinkTypeError();

        /**
         * Receives the whole mirror model together with the horizontal and vertical sets, which
         * the presenter side exposes as sets of user number strings.
         */
        void onMirrorModeChange(LPMirrorModeModel fullModel, Set<String> horizontalModeSet, Set<String> verticalModeSet);

        void showWhichCamera(boolean visible);

        void showCameraSwitchStatus(boolean isCameraEnable);

        void showVisitorFail();

        void onChangePPTForbidFailed();

        void setChangePPTEnable(boolean isEnable);

        void setCameraEnable(boolean isEnable);

        void setMicEnable(boolean isEnable);

        void setWhichCameraEnable(boolean isEnable);

        void setCameraAboutEnable(boolean isEnable);

        void setDefinitionEnable(boolean isEnable);

        void setPPTShowTypeEnable(boolean isEnable);

    }

    interface BaseSettingPresenter extends BasePresenter {
        void detachLocalVideo();

        void attachLocalVideo();

        void attachLocalAudio();

        void changeMusicMode(boolean isOn);

        void showBleDialog();

        boolean isReplaceCamera();

        void setBeautyLevel(float beautyLevel);

        float getBeautyLevel();

        void setWhitenessLevel(float whitenessLevel);

        float getWhitenessLevel();

        boolean isAudioAttached();

        boolean isVideoAttached();

        boolean enableMusicMode();

        boolean enableBeauty();

        boolean isMusicModeOn();

        LPConstants.LPResolutionType getVideoDefinition();

        LPConstants.LPResolutionType getMaxVideoDefinition();

        /**
         * In the shown implementation, the recorder's LPError result is passed back unchanged.
         */
        LPError setCaptureVideoDefinition(LPConstants.LPResolutionType definition);

        void subscribe(LiveRoom liveRoom);

        boolean isTeacherOrAssistant();

        boolean isStudentSpeakApply();

        int getWebrtcType();

        LPConstants.LPRoomType getRoomType();

        LPConstants.TemplateType getTemplateType();

        LiveRoom getLiveRoom();

        String getRoomId();

        boolean isClassStart();

        boolean isGroup();

        LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

        /**
         * In the shown implementation, both device queries go to the room's getZXYBVM(), which
         * returns the connected device as f_2.
         */
        f_2 getConnectedDevice();

        List<LPBleDevice> getRecentBleDevices();

        Set<String> getHorizontalMirrorModeSet();

        Set<String> getVerticalMirrorModeSet();
    }

}
