/*
 * Drives the bottom toolbar of a class room: it listens to router subjects and live-room streams,
 * mirrors their values into the view, and keeps local state for layout mode, cloud recording,
 * speak applying, the hands-up count and media playback. Toolbar actions call the navigate,
 * record, forbid and speak methods, which either push a value into a router subject or send a
 * request to the live room. The result then usually comes back through one of the streams
 * subscribed here. setRouter must run before subscribe, because subscribe reads iRouter at once.
 * destroy disposes the stored subscriptions and nulls router, view and context, so no method that
 * uses them may run afterwards.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import android.content.Context;
import android.text.TextUtils;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class BottomMenuPresenter implements BottomMenuContract.Presenter {

    /**
     * Event bus and live-room access shared by every method; assigned by setRouter and cleared by
     * destroy.
     */
    private IRouter iRouter;

    private BottomMenuContract.View view;

    /**
     * Each stream subscription is kept in its own field so destroy can dispose it;
     * disposableOfCloudRecordProcess and disposableOfCloudRecordAllowed are reassigned on every
     * new record request.
     */
    private Disposable disposableOfChat, disposableOfFloatChat, disposableOfMuteAll,
            disposableOfMsgReceived, disposableOfRoomLayoutSwitch, disposableOfUserList, disposableOfCloudRecord,
            disposableOfForbidHandsUp, disposableOfMicOn, disposableOfCameraOn, disposableOfSpeakResponse, disposableOfCloudRecordAllowed,
            disposableOfSpeakApplyDeny, disposableOfSpeakApply, disposableOfSpeakResponseNoFilter, disposableOfUserRemove, disposableOfUserAdd,
            disposableOfStatusTutor, disposableOfBonusPointsAdd, disposableOfCloudRecordProcess;

    /**
     * Holds only the two media player window subscriptions made at the end of subscribe.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Starts as BOARD and is overwritten in subscribe by the room's current layout and by every
     * layout switch; navigateToGalleryMode requests the opposite of this value.
     */
    private LPConstants.RoomLayoutMode currLayoutCategory = LPConstants.RoomLayoutMode.BOARD;

    /**
     * Replaced by the stream and by the first read in subscribe, while pause and stop write its
     * status field directly (2 and 0), so a following changeRecordStatus sees the new value
     * without waiting for the stream.
     */
    private LPCloudRecordModel.LPRecordValueModel cloudRecordStatus = new LPCloudRecordModel.LPRecordValueModel(false);

    /**
     * Local speak state: speakApply moves None to Applying, an agree response or mic on moves to
     * Speaking, and deny, reject, timeout, cancel or mic off move back to None.
     */
    private SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;

    private Context context;

    /**
     * True between an openMediaPlayerWindow event and the next closeMediaPlayerWindow event.
     */
    private boolean isMediaCoursewarePlaying;

    // 是否第一次接收到 cloudRecordStatus 通知。
    private boolean isFirstCallRecordStatus = true;

    // 连麦举手数目
    private int hansUpCount;

    /**
     * The router is not known yet; setRouter has to follow before subscribe.
     */
    BottomMenuPresenter(BottomMenuContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void setRouter(IRouter router) {
        iRouter = router;
    }

    @Override
    public void subscribe() {
        // Every view update is moved to the main thread with observeOn, because the subjects and
        // live-room streams may emit on other threads.
        disposableOfChat = iRouter.getSubjectByKey(EventKey.DisplayChat).ofType(Boolean.class).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> view.showChatWindowShowingStatus(aBoolean));

        disposableOfFloatChat = iRouter.getSubjectByKey(EventKey.DisplayFloatChat).ofType(Boolean.class).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> view.showFloatChatWindowShowingStatus(aBoolean));

        // Any status other than Close counts as an open user list, and opening it hides the
        // hands-up badge.
        disposableOfUserList = iRouter.getSubjectByKey(EventKey.DisplayUserList).ofType(UserStatus.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(open -> {
                            view.showUserListWindowShowingStatus(open != UserStatus.Close);
                            if (open != UserStatus.Close) {
                                view.hideHandsUpCount();
                            }
                        }
                );

        // only teacher or assistant can operate recording
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            // Only the first update with status 1 shows the hint, because the flag is cleared at
            // that moment; later updates just refresh the record button.
            disposableOfCloudRecord = iRouter.getLiveRoom().getObservableOfCloudRecordStatus().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(recordValueModel -> {
                        cloudRecordStatus = recordValueModel;
                        // 第一次，当且仅当 status = 1 的时候弹提示
                        if (isFirstCallRecordStatus && recordValueModel.status == 1) {
                            isFirstCallRecordStatus = false;
                            view.showCloudRecordHint();
                        }
                        view.showRecordingStatus(cloudRecordStatus);
                    });
            // read the current status right away
            LPCloudRecordModel.LPRecordValueModel recordValueModel = cloudRecordStatus = iRouter.getLiveRoom().getCloudRecordStatus();
            // The current value gets the same first-time check, but here the hint also needs
            // isCloudRecord; the flag is shared with the stream above, so the hint appears at most
            // once, whichever source comes first.
            if (isFirstCallRecordStatus && recordValueModel.status == 1) {
                isFirstCallRecordStatus = false;
                if (iRouter.getLiveRoom().isCloudRecord()) {
                    view.showCloudRecordHint();
                }
            }
            view.showRecordingStatus(recordValueModel);
            // The button shows only when showCloudRecord's three conditions all hold.
            view.showCloudRecordButton(showCloudRecord());
        }

        // The value is forwarded into the ForbidHandsUp subject, which changeForbidHandsUpStatus
        // reads to toggle; a student who is already speaking keeps the disabled apply button
        // rather than the forbid state.
        disposableOfForbidHandsUp = iRouter.getLiveRoom().getObservableOfForbidRaiseHand().observeOn(AndroidSchedulers.mainThread())
                .subscribe(forbid -> {
                    iRouter.getSubjectByKey(EventKey.ForbidHandsUp).onNext(forbid);
                    if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student && speakApplyStatus == SpeakApplyStatus.Speaking) {
                        view.showSpeakApplyDisable();
                    } else {
                        view.showForbidHandsUpStatus(forbid);
                    }
                });

        // Initial forbid state, so the button is right before the stream emits.
        view.showForbidHandsUpStatus(iRouter.getLiveRoom().getForbidRaiseHandStatus());

        disposableOfRoomLayoutSwitch = iRouter.getLiveRoom().getObservableOfRoomLayoutSwitch().observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomLayoutMode -> {
                    currLayoutCategory = roomLayoutMode;
                    view.showGalleryModel(roomLayoutMode == LPConstants.RoomLayoutMode.GALLERY);
                });
        // Read after subscribing, so the view starts from the room's current layout even if no
        // switch arrives.
        currLayoutCategory = iRouter.getLiveRoom().getCurrentRoomLayout();
        view.showGalleryModel(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY);

        // Passes only responses about the current user, and only when that user is not a teacher
        // or assistant.
        disposableOfSpeakResponse = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(lpResSpeakQueueResponseModel -> lpResSpeakQueueResponseModel.getUser().getUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId()) && !iRouter.getLiveRoom().isTeacherOrAssistant())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lpResSpeakQueueResponseModel -> {
                    // response self
                    if (lpResSpeakQueueResponseModel.isApplyAgreed()) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_agree));
                        view.showSpeakApplyDisable();
                        speakApplyStatus = SpeakApplyStatus.Speaking;
                    } else {
                        speakApplyStatus = SpeakApplyStatus.None;
                        // A rejection reminder and button reset happen only when someone other
                        // than the current user sent the response.
                        if (!lpResSpeakQueueResponseModel.getSenderUserId().equals(iRouter.getLiveRoom().getCurrentUser().getUserId())) {
                            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_disagree));
                            view.showSpeakApplyNormal();
                        }
                    }
                });

        // Every apply raises the count; the reminder shows only while the user list is closed,
        // with a null subject value counted as closed.
        disposableOfSpeakApply = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApply().observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpSpeakQueueItemModel -> {
                    hansUpCount++;
                    Object obj = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
                    if (obj == null || obj == UserStatus.Close) {
                        view.showHandsUpRemind(hansUpCount, lpSpeakQueueItemModel.getUser().getName());
                    }
                });

        // This unfiltered stream lowers the count for every response, never below 0. Example: two
        // applies give 2; the first response gives 1 and a reminder, the second gives 0 and hides
        // the badge.
        disposableOfSpeakResponseNoFilter = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse().observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResSpeakQueueResponseModel -> {
                    if (hansUpCount >= 1) {
                        hansUpCount--;
                    }
                    Object obj = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
                    if (obj == null || obj == UserStatus.Close) {
                        if (hansUpCount > 0) {
                            view.showHandsUpRemind(hansUpCount, lpResSpeakQueueResponseModel.getUser().getName());
                        } else {
                            view.hideHandsUpCount();
                        }
                    }
                });

        // A server deny drops the local state to None and also cancels the pending apply in the
        // speak queue before resetting the button.
        disposableOfSpeakApplyDeny = iRouter.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakApplyDeny().observeOn(AndroidSchedulers.mainThread())
                .subscribe(deny -> {
                    speakApplyStatus = SpeakApplyStatus.None;
                    iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                    iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_closed_by_server));
                    // view 关闭连麦
                    view.showSpeakApplyNormal();
                });

        // Every user gets the mic icon update, but only students derive speak state from it; the
        // apply button is disabled when hands-up is forbidden or the mic is on.
        disposableOfMicOn = iRouter.getLiveRoom().getRecorder().getObservableOfMicOn().observeOn(AndroidSchedulers.mainThread())
                .subscribe(isOn -> {
                    view.showMicStatus(isOn);
                    if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Student) {
                        return;
                    }
                    if (isOn) {
                        speakApplyStatus = SpeakApplyStatus.Speaking;
                    } else {
                        speakApplyStatus = SpeakApplyStatus.None;
                    }
                    if (iRouter.getLiveRoom().getForbidRaiseHandStatus() || isOn) {
                        view.showSpeakApplyDisable();
                    } else {
                        view.showSpeakApplyNormal();
                    }
                });

        disposableOfCameraOn = iRouter.getLiveRoom().getRecorder().getObservableOfCameraOn().observeOn(AndroidSchedulers.mainThread())
                .subscribe(isOn -> view.showCameraStatus(isOn));

        // For a student in gallery layout, removing the current user from the active list
        // re-enables the apply button, unless hands-up is forbidden.
        disposableOfUserRemove = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserRemove()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(linkMicUser -> iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                .subscribe(linkMicUser -> {
                    if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() &&
                            TextUtils.equals(linkMicUser.user.userId, iRouter.getLiveRoom().getCurrentUser().getUserId())
                            && !iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                        view.showSpeakApplyNormal();
                    }
                });

        // For a student in gallery layout, the button is disabled when the current user is added
        // or when hands-up is forbidden.
        disposableOfUserAdd = iRouter.getLiveRoom().getOnlineUserVM().getPublishSubjectOfActiveUserAdd()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(linkMicUser -> iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student)
                .subscribe(linkMicUser -> {
                    if (iRouter.getLiveRoom().getStudyRoomVM().getStudyRoomMode().isGalleryLayout() &&
                            (TextUtils.equals(linkMicUser.user.userId, iRouter.getLiveRoom().getCurrentUser().getUserId())
                                    || iRouter.getLiveRoom().getForbidRaiseHandStatus())) {
                        view.showSpeakApplyDisable();
                    }
                });

        // Has no observeOn, so the red point update runs on whatever thread emits
        // ChatMessageReceived.
        disposableOfMsgReceived = iRouter.getSubjectByKey(EventKey.ChatMessageReceived).ofType(Boolean.class)
                .subscribe(isReceived -> view.showChatWindowRedPoint(isReceived));

        disposableOfMuteAll = iRouter.getLiveRoom().getObservableOfQuickMuteAllStudentMic().observeOn(AndroidSchedulers.mainThread())
                .subscribe(isMute -> view.showMuteAllStateChange(isMute));

        // The role filter runs before ofType; an empty status string leads to
        // showUserListStatus(true) and any other string to false.
        disposableOfStatusTutor = iRouter.getSubjectByKey(EventKey.StudyStatusTutor)
                .filter(o -> iRouter.getLiveRoom().isTeacherOrAssistant() || iRouter.getLiveRoom().isGroupTeacherOrAssistant())
                .ofType(String.class)
                .subscribe(status -> view.showUserListStatus(TextUtils.isEmpty(status)));

        disposableOfBonusPointsAdd = iRouter.getLiveRoom().getToolBoxVM().getObservableOfBonusPointsAdd().observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> view.showBonusPointsAdd(integer));

        // Only flips the flag read by isMediaCoursewarePlaying; the view is not updated here.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.openMediaPlayerWindow).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> isMediaCoursewarePlaying = true));
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.closeMediaPlayerWindow).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> isMediaCoursewarePlaying = false));
    }

    @Override
    public void destroy() {
        // Each stored subscription is disposed before the references are nulled, so stream
        // callbacks stop together with the presenter.
        RxUtil.dispose(disposableOfChat);
        RxUtil.dispose(disposableOfFloatChat);
        RxUtil.dispose(disposableOfUserList);
        RxUtil.dispose(disposableOfCloudRecord);
        RxUtil.dispose(disposableOfForbidHandsUp);
        RxUtil.dispose(disposableOfMsgReceived);
        RxUtil.dispose(disposableOfRoomLayoutSwitch);
        RxUtil.dispose(disposableOfSpeakResponse);
        RxUtil.dispose(disposableOfMicOn);
        RxUtil.dispose(disposableOfCameraOn);
        RxUtil.dispose(disposableOfCloudRecordAllowed);
        RxUtil.dispose(disposableOfSpeakApplyDeny);
        RxUtil.dispose(disposableOfSpeakApply);
        RxUtil.dispose(disposableOfSpeakResponseNoFilter);
        RxUtil.dispose(disposableOfMuteAll);
        RxUtil.dispose(disposableOfUserRemove);
        RxUtil.dispose(disposableOfUserAdd);
        RxUtil.dispose(disposableOfStatusTutor);
        RxUtil.dispose(disposableOfBonusPointsAdd);
        RxUtil.dispose(disposableOfCloudRecordProcess);
        iRouter = null;
        view = null;
        context = null;
    }

    @Override
    public void exit() {
        // Only asks whoever listens on CloseDialog to act; nothing is disposed here.
        iRouter.getSubjectByKey(EventKey.CloseDialog).onNext(true);
    }

    @Override
    public void navigateToUserList() {
        // Toggles the list: a null or Close value opens UserList, and any other value closes it;
        // the user list subscription above then updates the view.
        Object obj = iRouter.getSubjectByKey(EventKey.DisplayUserList).getValue();
        if (obj == null || obj == UserStatus.Close) {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.UserList);
        } else {
            iRouter.getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.Close);
        }
    }

    @Override
    public boolean isMediaCoursewarePlaying() {
        return isMediaCoursewarePlaying;
    }

    @Override
    public void navigateToHomework() {
        iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
    }

    @Override
    public void navigateToBonusPoints() {
        iRouter.getSubjectByKey(EventKey.ShowBonusPointWindow).onNext(true);
    }

    @Override
    public void navigateToChat() {
        // Toggles chat: a null or false value sends true, and true sends false.
        Object obj = iRouter.getSubjectByKey(EventKey.DisplayChat).getValue();
        iRouter.getSubjectByKey(EventKey.DisplayChat).onNext(obj == null || obj.equals(false));
    }

    @Override
    public void navigateToEyeCare(boolean isChecked) {
        iRouter.getSubjectByKey(EventKey.DisplayEyeCare).onNext(isChecked);
    }

    @Override
    public CloudRecordStatus getCloudRecordStatus() {
        // Maps the last known record model into the view-facing status.
        return CloudRecordStatus.getCloudRecordStatus(cloudRecordStatus);
    }

    @Override
    public void startNewCloudRecord() {
        // Asks the server to start processing, then disposes its own subscription and requests
        // Recording, so Recording is requested only after that reply arrives.
        disposableOfCloudRecordProcess = iRouter.getLiveRoom().requestCloudRecordStartProcessing()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomCloudRecordStartProcessingModel -> {
                    LPRxUtils.dispose(disposableOfCloudRecordProcess);
                    iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                });
    }

    @Override
    public void continueCloudRecord() {
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
    }

    @Override
    public void pauseCloudRecord() {
        // The local status is written before the request, so the toolbar logic treats recording as
        // paused at once.
        cloudRecordStatus.status = 2;
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Paused);
    }

    @Override
    public void stopCloudRecord() {
        // Setting 0 here makes the next changeRecordStatus take the start branch.
        cloudRecordStatus.status = 0;
        iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Stopped);
    }

    @Override
    public boolean showCloudRecord() {
        // Recording controls show only in a cloud-record room that is not a study room and whose
        // partner config does not disable record status.
        return iRouter.getLiveRoom().isCloudRecord()
                && !iRouter.getLiveRoom().getStudyRoomVM().isStudyRoom()
                && !iRouter.getLiveRoom().getPartnerConfig().disableRecordStatus();
    }

    @Override
    public void changeRecordStatus() {
        // With status 0 the server's playback process state decides: 0 starts recording; 1 asks
        // long-term classes to confirm a restart and starts short-term ones; 2 starts long-term
        // classes and tells short-term ones a playback exists. Any other value does nothing. A
        // non-zero local status stops recording.
        if (cloudRecordStatus.status == 0) {
            // throttleFirst drops further emissions within one second of the first one.
            disposableOfCloudRecordAllowed = iRouter.getLiveRoom().requestPlaybackProcessStatus()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(lpPlaybackProcessStatusModel -> {
                        int status = lpPlaybackProcessStatusModel.status;
                        if (status == 0) {
                            // 直接开始录制
                            iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                        } else if (status == 1) {
                            // 长期课提示是否重新开始录制，短期课直接开始录制
                            if (lpPlaybackProcessStatusModel.isLongTermClass()) {
                                view.showCloudRecordRestartDialog();
                            } else {
                                iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                            }
                        } else if (status == 2) {
                            // 长期课直接开始录制，短期课提示已有回放
                            if (lpPlaybackProcessStatusModel.isLongTermClass()) {
                                iRouter.getLiveRoom().requestCloudRecord(LPConstants.CloudRecordStatus.Recording);
                            } else {
                                view.showShortTermClassAlreadyHasPlayback();
                            }
                        }
                    });
        } else {
            stopCloudRecord();
        }
    }

    @Override
    public void navigateToGalleryMode() {
        // Sends only the request; currLayoutCategory changes when the layout switch stream reports
        // back.
        iRouter.getLiveRoom().requestRoomLayoutSwitch(currLayoutCategory == LPConstants.RoomLayoutMode.GALLERY ? LPConstants.RoomLayoutMode.BOARD : LPConstants.RoomLayoutMode.GALLERY);
    }

    @Override
    public void changeForbidHandsUpStatus() {
        // Toggles against the last value from the forbid stream: null or false requests forbid
        // true, and true requests false.
        Object obj = iRouter.getSubjectByKey(EventKey.ForbidHandsUp).getValue();
        boolean forbid = obj == null || obj.equals(false);
        iRouter.getLiveRoom().requestForbidRaiseHand(forbid);
    }

    @Override
    public void quickMuteAllStudentMic(boolean isMute) {
        iRouter.getLiveRoom().quickMuteAllStudentMic(isMute);
    }

    @Override
    public void speakApply() {
        // Before class starts the button is reset and no request is sent.
        if (!iRouter.getLiveRoom().isClassStarted()) {
            iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_closed_class_not_start_error));
            view.showSpeakApplyNormal();
            return;
        }
        if (speakApplyStatus == SpeakApplyStatus.None) {
            // The countdown shows remaining time as totalTime - elapsedTime, e.g. total 30 and
            // elapsed 12 shows 18; if hands-up becomes forbidden during the countdown, the apply
            // is cancelled and the button disabled.
            iRouter.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
                @Override
                public void onTimeCountDown(int elapsedTime, int totalTime) {
                    if (iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                        speakApplyStatus = SpeakApplyStatus.None;
                        iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                        view.showSpeakApplyDisable();
                    } else {
                        view.showSpeakApplyCountDown(totalTime - elapsedTime, totalTime);
                    }
                }

                @Override
                public void onTimeOut() {
                    // On timeout the apply is always cancelled; the reminder differs by whether
                    // hands-up is forbidden at that moment.
                    speakApplyStatus = SpeakApplyStatus.None;
                    iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                    if (iRouter.getLiveRoom().getForbidRaiseHandStatus()) {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_forbid_send_message));
                        view.showSpeakApplyDisable();
                    } else {
                        iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(context.getString(R.string.bjysc_speak_apply_disagree));
                        view.showSpeakApplyNormal();
                    }
                }
            });
            // Set right after the request call, so a second tap takes the Applying branch and
            // cancels; a tap while Speaking does nothing.
            speakApplyStatus = SpeakApplyStatus.Applying;
        } else if (speakApplyStatus == SpeakApplyStatus.Applying) {
            speakApplyStatus = SpeakApplyStatus.None;
            iRouter.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
            view.showSpeakApplyNormal();
        }
    }
}
