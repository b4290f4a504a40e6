/*
 * Runs the self-study room. Most of its state lives in the global view model and on the room
 * server. This class reads partner config and room info for the feature flags, forwards requests
 * to the room server, and parses raw room messages into typed models through their data field. Its
 * own state is one countdown for a pending tutor application. requestTutorApply starts it;
 * cancelTutorApply, a tutor apply result reaching a subscriber of
 * getObservableOfTutorApplyResponse, or destroy stops it. The question and answer calls go over
 * HTTP and run only when subscribed.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomHangUp;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The self-study room: its mode (self study, discussion, tutoring), tutor applications, hanging
 * up the video, the study time ranking and the questions to tutors.
 */
public class LPStudyRoomViewModel extends LPBaseViewModel implements StudyRoomVM {
    /**
     * How long a tutor application waits for an answer, in seconds.
     */
    private static final int TUTOR_APPLY_TIMEOUT = 30;

    /**
     * At most one countdown runs, because each new application disposes the previous one first.
     */
    private Disposable tutorApplyCountDown;

    public LPStudyRoomViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public boolean isStudyRoom() {
        // classSubType 1 marks a study room. Missing room info gives false instead of throwing.
        return getLPSDKContext().getRoomInfo() != null && getLPSDKContext().getRoomInfo().classSubType == 1;
    }

    @Override
    public boolean enableTutorMode() {
        // Any positive value enables tutor mode, but only exactly 1 counts as single tutor, so 2
        // enables tutor mode without single tutor.
        return getLPSDKContext().getPartnerConfig().selfStudyTeachQuickly > 0;
    }

    @Override
    public boolean enableSingleTutor() {
        return getLPSDKContext().getPartnerConfig().selfStudyTeachQuickly == 1;
    }

    @Override
    public boolean isFromTutorOutside() {
        // Unlike isStudyRoom, this reads room info without a null check.
        return getLPSDKContext().getRoomInfo().fromSelfStudyTeachOutside;
    }

    /**
     * A room that is no study room keeps the speaker layout of tutoring, so its hands-up and seats
     * work as in any class.
     */
    @Override
    public LPConstants.StudyRoomMode getStudyRoomMode() {
        // The mode is chosen as follows: with no mode yet and not a study room, Tutor; with no
        // mode yet in a study room, SelfStudy; otherwise the received mode, whatever the room
        // type.
        LPConstants.StudyRoomMode mode = getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomSwitch().getValue();
        if (mode == null && !isStudyRoom()) {
            return LPConstants.StudyRoomMode.Tutor;
        }
        return mode == null ? LPConstants.StudyRoomMode.SelfStudy : mode;
    }

    @Override
    public boolean enableTutorOutside() {
        return getLPSDKContext().getPartnerConfig().selfStudyTeachOutside;
    }

    @Override
    public boolean enableDiscussMode() {
        return getLPSDKContext().getPartnerConfig().selfStudyDiscuss;
    }

    @Override
    public void switchStudyRoomMode(LPConstants.StudyRoomMode mode) {
        // This only sends the request; getStudyRoomMode changes only when the global switch
        // subject gets a new value.
        getLPSDKContext().getRoomServer().requestStudyRoomChange(mode);
    }

    /**
     * Applies to the tutor and counts down each second until the answer or the timeout.
     */
    @Override
    public void requestTutorApply(String tutorId, int taskId, OnCountDownListener listener) {
        // The application is sent before the listener check, so it goes out even without a
        // listener.
        getLPSDKContext().getRoomServer().requestTutorApply(getLPSDKContext().getCurrentUser().getUserId(), tutorId);
        LPRxUtils.dispose(tutorApplyCountDown);
        // Without a listener no timer starts, and the caller gets no timeout callback.
        if (listener == null) {
            return;
        }
        // interval emits 0 after the first second, and take(TUTOR_APPLY_TIMEOUT) ends the stream
        // after 30 ticks; the listener is called on the main thread.
        tutorApplyCountDown = Observable.interval(1, TimeUnit.SECONDS)
                .take(TUTOR_APPLY_TIMEOUT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Tick 0 gives second 1 and reports 29 remaining. Tick 29 gives second 30,
                    // reports 0 remaining and then calls onTimeOut. A timeout sends nothing to the
                    // room.
                    int second = (int) (tick + 1);
                    listener.onTimeCountDown(TUTOR_APPLY_TIMEOUT - second, TUTOR_APPLY_TIMEOUT);
                    if (second >= TUTOR_APPLY_TIMEOUT) {
                        listener.onTimeOut();
                    }
                });
    }

    @Override
    public void cancelTutorApply(String tutorId) {
        // The timer stops before the refusal is sent, so no tick or timeout follows a cancel.
        LPRxUtils.dispose(tutorApplyCountDown);
        getLPSDKContext().getRoomServer().requestTutorApplyResult(getLPSDKContext().getCurrentUser().getUserId(), tutorId, false);
    }

    @Override
    public void agreeTutorApply(String userId) {
        // The current user id goes first and the applicant second, in the same call that cancel
        // uses with false.
        getLPSDKContext().getRoomServer().requestTutorApplyResult(getLPSDKContext().getCurrentUser().getUserId(), userId, true);
    }

    @Override
    public void disagreeTutorApply(String userId) {
        getLPSDKContext().getRoomServer().requestTutorApplyResult(getLPSDKContext().getCurrentUser().getUserId(), userId, false);
    }

    @Override
    public void requestTutorEnd(String tutorId) {
        getLPSDKContext().getRoomServer().requestTutorEnd(tutorId);
    }

    @Override
    public void start() {
        // Outside a study room no status request is sent.
        if (isStudyRoom()) {
            getLPSDKContext().getRoomServer().requestStudyRoomStatus();
        }
    }

    @Override
    public Observable<List<LPStudyRoomTutorModel>> getObservableOfStudyRoomTutorGroup() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomGroup();
    }

    @Override
    public void requestTutorGroup() {
        getLPSDKContext().getRoomServer().requestTutorGroup();
    }

    @Override
    public List<LPStudyRoomTutorModel> getStudyRoomCurrentTutorGroup() {
        List<LPStudyRoomTutorModel> group = getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomGroup().getValue();
        // The fallback is an immutable empty list, whereas getTimeRankList returns a new mutable
        // list.
        return group == null ? Collections.emptyList() : group;
    }

    private static LPStudyRoomTutorModel toTutorModel(LPJsonModel model) {
        // The shared parser for tutor apply, apply result, start and end messages reads the
        // message's data field.
        return LPJsonUtils.parseJsonObject(model.data, LPStudyRoomTutorModel.class);
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStuTutorApply() {
        return getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorApply().map(LPStudyRoomViewModel::toTutorModel);
    }

    @Override
    public Observable<Boolean> getObservableOfTutorClose() {
        // Only signals that a close happened; the payload is dropped.
        return getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorClose().map(model -> true);
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfTutorApplyResponse() {
        // Any result, accept or reject, stops the countdown before it is parsed. This runs only
        // while someone subscribes here; otherwise the timer runs to its timeout.
        return getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorApplyResult()
                .doOnNext(model -> LPRxUtils.dispose(tutorApplyCountDown))
                .map(LPStudyRoomViewModel::toTutorModel);
    }

    @Override
    public Observable<LPStudyRoomTutorAnswerModel> getObservableOfTutorAnswer() {
        return getLPSDKContext().getGlobalVM().getSubjectOfTutorAnswer();
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorStart() {
        return getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorStart().map(LPStudyRoomViewModel::toTutorModel);
    }

    @Override
    public Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorEnd() {
        return getLPSDKContext().getRoomServer().getObservableOfStudyRoomTutorEnd().map(LPStudyRoomViewModel::toTutorModel);
    }

    @Override
    public Observable<LPConstants.StudyRoomMode> getObservableOfStudyRoomSwitch() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyRoomSwitch();
    }

    @Override
    public void requestActiveUserStatus() {
        getLPSDKContext().getRoomServer().requestStudyActiveUserStatus();
    }

    @Override
    public Observable<List<LPStudyUserStatus>> getObservableOfActiveUserStatus() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyActiveUserStatus();
    }

    @Override
    public void requestHangUp(boolean isHangup, String userNumber) {
        getLPSDKContext().getRoomServer().requestHangUp(isHangup, userNumber);
    }

    @Override
    public Observable<LPStudyRoomHangUp> getObservableOfHangUp() {
        // Parses the data field of each hang-up message into LPStudyRoomHangUp.
        return getLPSDKContext().getRoomServer().getObservableOfStudyHangUp()
                .map(model -> LPJsonUtils.parseJsonObject(model.data, LPStudyRoomHangUp.class));
    }

    @Override
    public Observable<Boolean> getObservableOfSubmitQuestion(List<String> url, String content, List<String> tag) {
        // The room id goes as a string; the url and tag lists are passed through unchanged.
        return getLPSDKContext().getWebServer().storeQuestion(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getName(),
                getLPSDKContext().getCurrentUser().getNumber(), url, content, tag);
    }

    @Override
    public Observable<List<LPStudyRoomQuestionModel>> getObservableOfQuestionAndAnswerList() {
        return getLPSDKContext().getWebServer().getQuestionAndAnswerList(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public Observable<LPStudyRoomQuestionModel> getObservableOfQuestionNotAnswer() {
        return getLPSDKContext().getWebServer().getQuestionNotAnswer(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public Observable<Boolean> getObservableOfRecallQuestion() {
        // No question id is sent; the recall is identified only by room, token and user number.
        return getLPSDKContext().getWebServer().recallQuestion(String.valueOf(getLPSDKContext().getRoomInfo().roomId),
                getLPSDKContext().getRoomToken(), getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public void requestTimeRank() {
        getLPSDKContext().getRoomServer().requestStudyTimeRank();
    }

    @Override
    public Observable<List<LPStudyUserStatus>> getObservableOfTimeRank() {
        return getLPSDKContext().getGlobalVM().getSubjectOfStudyTimeRankList();
    }

    @Override
    public List<LPStudyUserStatus> getTimeRankList() {
        // Returns a new mutable list when no ranking has arrived.
        List<LPStudyUserStatus> list = getLPSDKContext().getGlobalVM().getSubjectOfStudyTimeRankList().getValue();
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public Observable<LPStudyRoomNote> getObservableOfStudyRoomNote() {
        // The room id goes as a long here, but as a string in the question calls above.
        return getLPSDKContext().getWebServer().getSelfStudyTip(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().getRoomToken());
    }

    @Override
    public Observable<LPStudyReEnterInfo> getObservableOfReEnterInfo() {
        // The role flag goes with the room id, so teachers and assistants may get different
        // entrance info.
        return getLPSDKContext().getWebServer().getEntranceInfo(getLPSDKContext().getRoomInfo().roomId, getLPSDKContext().isTeacherOrAssistant());
    }

    @Override
    public void destroy() {
        // The timer is stopped before the base teardown runs.
        LPRxUtils.dispose(tutorApplyCountDown);
        super.destroy();
    }
}
