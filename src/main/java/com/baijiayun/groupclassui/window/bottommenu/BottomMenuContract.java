/*
 * Pairs two interfaces. View is what the menu shows: role views, mic, camera and recording state,
 * the hands-up count and countdown, and window toggles. Presenter is what a tap asks for:
 * navigation, cloud recording, hands-up, muting and exit. setPresenter hands the view its
 * presenter.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPCloudRecordModel;

/**
 * The bottom menu and its presenter.
 */
public interface BottomMenuContract {

    /**
     * Every View method returns void, so the view only receives state and never reports back
     * through this interface.
     */
    interface View {
        void setPresenter(Presenter presenter);

        void hideHandsUpCount();

        void showAssistantView();

        void showBonusPointsAdd(Integer addPoints);

        void showCameraStatus(boolean enable);

        void showChatWindowRedPoint(boolean isVisible);

        void showChatWindowShowingStatus(boolean chatWindowShowing);

        void showCloudRecordButton(boolean enable);

        void showCloudRecordHint();

        void showCloudRecordRestartDialog();

        void showFloatChatWindowShowingStatus(boolean isShowing);

        void showForbidHandsUpStatus(boolean forbidHandsUp);

        void showGalleryModel(boolean state);

        void showHandsUpRemind(int showCount, String remindText);

        void showMicStatus(boolean enable);

        void showMuteAllStateChange(boolean state);

        /**
         * Receives the raw recording model; CloudRecordStatus.getCloudRecordStatus turns such a
         * model into one of the menu's three states.
         */
        void showRecordingStatus(LPCloudRecordModel.LPRecordValueModel recordModel);

        void showShortTermClassAlreadyHasPlayback();

        void showSpeakApplyCountDown(int time, int totalTime);

        void showSpeakApplyDisable();

        void showSpeakApplyNormal();

        void showStudentView();

        void showStudyGalleryModel(LPConstants.StudyRoomMode studyRoomMode);

        void showTeacherView();

        void showUserListStatus(boolean isShowing);

        void showUserListWindowShowingStatus(boolean isShowing);
    }

    interface Presenter extends BasePresenter {
        void exit();

        void navigateToUserList();

        boolean isMediaCoursewarePlaying();

        void navigateToHomework();

        void navigateToBonusPoints();

        void navigateToChat();

        void navigateToEyeCare(boolean isChecked);

        /**
         * Returns the three-state CloudRecordStatus form, not the raw model.
         */
        CloudRecordStatus getCloudRecordStatus();

        void startNewCloudRecord();

        void continueCloudRecord();

        void pauseCloudRecord();

        void stopCloudRecord();

        boolean showCloudRecord();

        void changeRecordStatus();

        void navigateToGalleryMode();

        void changeForbidHandsUpStatus();

        void quickMuteAllStudentMic(boolean isMute);

        void speakApply();
    }
}
