/*
 * Declares the contract for a live classroom's room-server channel. Void request and send methods
 * push commands such as class start and end, document and whiteboard shape edits, media
 * publishing, quizzes, lotteries and roll calls. Getter methods hand out RxJava streams of typed
 * server messages. Every request returns void, so a caller that needs an outcome has to subscribe
 * to a stream, read getSubjectOfFailure, or use one of the few plain getters. Each stream's type
 * (Observable, Flowable, PublishSubject or BehaviorSubject) decides backpressure and replay for
 * its subscribers, and the interface itself enforces no call order.
 */
package com.baijiayun.livecore.network;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAttentionAlertModel;
import com.baijiayun.livecore.models.LPAttentionEndModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMediaPublishReqModel;
import com.baijiayun.livecore.models.LPMirrorModeListModel;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPPKStatusModel;
import com.baijiayun.livecore.models.LPPresenterChangeModel;
import com.baijiayun.livecore.models.LPQuestionForbidResModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRoomForbidAllModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPSurveyAnswerModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVoteUserModel;
import com.baijiayun.livecore.models.checksupport.LPResCheckSupportModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPReqHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAddModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkDelModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.responsedebug.LPDebugLogInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataLinkInfoModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataModel;
import com.baijiayun.livecore.models.responsedebug.LPRoomDebugDataRuntimeInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomAnswerSendModel;
import com.baijiayun.livecore.models.roomresponse.LPReRoomStudentAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPReqBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResBdsRepaintModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserListMOdel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomClassSwitchModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupMemberModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaPublishResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomMediaSubscribeResModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPreviousSurveyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomStudentPPTAuthModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserMoreModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomVideoResolutionChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomDocPageModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatAllModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiayun.livecore.models.roomresponse.LPRoomRollCallModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stream getters return four RxJava types. Flowable ones accept backpressure from slow subscribers
 * and plain Observable ones do not. The two Subject getters expose objects that a holder could
 * also push items into, since a Subject is both observer and observable.
 */
public interface RoomServer {

    /**
     * Takes an already built Gson JsonObject, so the caller supplies every field itself, while the
     * typed request methods below take models or plain values instead.
     */
    void sendRequest(JsonObject jsonObject);

    /**
     * Returned as a PublishSubject, so a subscriber gets just the strings emitted after it
     * subscribes; earlier emissions are not replayed to it.
     */
    PublishSubject<String> getObservableOfJSCommandNotifier();

    /**
     * Returns a plain String rather than a stream, so the caller gets one snapshot and must call
     * again to see a later change.
     */
    String getCurrentIpAddress();

    /**
     * Overload without the isPublish flag; the overload below lets the caller state it, and which
     * value this form assumes is left to the implementing class.
     */
    void requestClassStart(int userCount, int classId, Map<String, Object> subscribeMap);

    void requestClassStart(boolean isPublish, int userCount, int classId, Map<String, Object> subscribeMap); //开课

    /**
     * Takes two flags, isPublish and isForce; the no-argument requestClassEnd below leaves both
     * choices to the implementing class.
     */
    void requestClassEnd(boolean isPublish, boolean isForce); //下课

    /**
     * Both times are long values and the interface fixes no unit or epoch, so callers must match
     * what the implementing class expects.
     */
    void sendClassTime(long startTime, long endTime);

    void requestClassEnd();

    void requestCheckSupport();

    /**
     * classId is an int here, while requestQuickSwitchClass below takes a long classId, so a long
     * value needs a narrowing cast to reach this method.
     */
    void requestSwitchClass(boolean switchType, long countDown, int classId, long tempSubId);

    void requestQuickSwitchClass(boolean switchCloudRecord, long classId); //快速切课

    void requestDocUpdate(LPResRoomDocUpdateModel lpDocumentModel); //修改文档

    /**
     * Two overloads share this name and Java picks between them by argument count, so a
     * three-argument call reaches the form with the int id.
     */
    void requestNoticeChange(String bulletinURL, String text); //编辑公告

    void requestNoticeChange(int id, String bulletinURL, String text);

    void requestAnswerStart(LPAnswerModel answerModel); //发布抢答

    void requestAnswerEnd(boolean isFinish, long answerId); //关闭抢答

    /**
     * The flag is an int rather than a boolean, so the compiler does not restrict it to two states
     * and the interface gives no range.
     */
    void requestForbidChatAll(int forbid); //全体禁言和全体取消禁言

    /**
     * forbidSend is an int here too; compare requestForbidChat below, which takes two user models
     * and a long duration instead.
     */
    void requestForbidAll(LPUserModel lpUserModel, int id, int forbidSend);

    /**
     * forbidTime is a long with no unit stated in the interface, and the two LPUserModel
     * parameters are separate, so the caller supplies both.
     */
    void requestForbidChat(LPUserModel lpUserModel, LPUserModel target, long forbidTime); //Send禁言

    void requestAttentionReport(boolean canStart, LPUserModel lpUserModel);

    /**
     * duration is a long with no unit fixed by the interface.
     */
    void requestAttentionDetection(long duration);

    void requestGroupInfoReq();

    void requestGroupInfoAward();

    /**
     * Room-wide form with two independent booleans; requestMirrorModeSwitch below is the per-user
     * form, keyed by userNumber and userName strings.
     */
    void requestMirrorModeAllSwitch(boolean isEnable, boolean isMirror);

    void requestMirrorModeList();

    void requestMirrorModeSwitch(String userNumber, String userName, boolean isMirror, boolean isPublish);

    /**
     * Takes the whole queue as a List, so each call carries the full set of messages rather than a
     * single addition.
     */
    void requestChatSticky(List<IMessageModel> stickChatQueue);

    /**
     * The two overloads differ in the first argument's type, a boolean or a CloudRecordStatus enum
     * value; Java resolves by that static type, so passing true or false selects this one.
     */
    void requestRecordCourse(boolean enable, LPConstants.LPUserType role, Map<String, Object> payload);

    void requestRecordCourse(LPConstants.CloudRecordStatus startFailed, LPConstants.LPUserType role, Map<String, Object> payload);

    void requestCloudRecordStartProcessing();

    /**
     * Height comes before width in the parameter list, and both are ints, so swapped arguments
     * compile without any warning.
     */
    void requestCloudRecordChangeResolution(String recordId, int heightpx, int widthpx);

    void requestCloudRecordShapeClean(String recordId, String whiteboardState);

    /**
     * cancelRollCallTip is an int, not a boolean, and the interface states no range for it.
     */
    void requestRollCallResult(String responseId, int cancelRollCallTip);

    /**
     * Three overloads of requestNotice take an int category, nothing, or a boolean disableChat;
     * Java chooses by argument type, so requestNotice(1) and requestNotice(true) reach different
     * methods.
     */
    void requestNotice(int category);

    void requestNotice();

    void requestTutorEnd(String providerId);

    void requestNotice(boolean disableChat);

    /**
     * The final modifier on an interface method parameter has no effect on implementing classes,
     * which may declare that parameter non-final.
     */
    void requestTutorApply(final String providerId, String providerName);

    void requestTutorApplyResult(String tutorId, final String providerName, boolean pass);

    /**
     * Single-user counterpart of requestBlockUserFreeAll further down, keyed by a providerId
     * string.
     */
    void requestBlockedUserFree(String providerId);

    void requestTutorStart(String providerId, String providerName);

    void requestDocAdd(LPDocumentModel model);

    void requestDocAll();

    void requestDocDel(String documentId);

    void requestPageAdd();

    /**
     * Takes a page count rather than a document id or page index, unlike requestPageChange below,
     * which takes both a documentId and a pageIndex.
     */
    void requestPageDel(int pageCount);

    void requestPageChange(String documentId, int pageIndex);

    void requestBdsRepaint(LPReqBdsRepaintModel model);

    /**
     * Shape requests come in pairs, one overload without isSkipPost and one with it; the interface
     * does not say which value the shorter form implies.
     */
    void requestShapeAdd(LPResRoomShapeSingleModel model, int docPageNo);

    void requestShapeAdd(LPResRoomShapeSingleModel model, int docPageNo, boolean isSkipPost);

    void requestShapeUpdate(LPResRoomShapeSingleModel model);

    void requestShapeUpdate(LPResRoomShapeSingleModel model, boolean isSkipPost);

    /**
     * Same name as the single-shape update above but takes an LPResRoomShapeMultipleModel;
     * overload resolution uses the argument's static type.
     */
    void requestShapeUpdate(LPResRoomShapeMultipleModel model);

    void requestShapeUpdate(LPResRoomShapeMultipleModel model, boolean isSkipPost);

    void requestSwitchPresenter(String toWhoId);

    void requestShapeDel(LPResRoomShapeDelModel model);

    void requestShapeDel(LPResRoomShapeDelModel model, boolean isSkipPost);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel model);

    void requestShapeLaserUpdate(LPResRoomShapeSingleModel model, boolean isSkipPost);

    void requestShapeAppendAdd(LPResRoomShapeSingleModel model);

    void requestShapeAppendAdd(LPResRoomShapeSingleModel model, boolean isSkipPost);

    /**
     * requestUserUpdate has three overloads ending in two MediaState values, a third String, or a
     * boolean; a call with three Strings reaches the colorIndex form and a boolean third argument
     * reaches the isAble form.
     */
    void requestUserUpdate(String userNumber, String groupId, LPConstants.MediaState state, LPConstants.MediaState state2);

    /**
     * Its LPResRoomMediaControlModel parameter is the same type that
     * getObservableOfMediaRemoteControl and getObservableOfMediaRemoteControlDeny emit.
     */
    void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel model);

    void requestUserUpdate(String operateUserId, String status, String colorIndex);

    void requestUserUpdate(String operateUserId, String targetUserId, boolean isAble);

    /**
     * The parameter is named TYPE_CLEAN but is an ordinary String, so any string compiles; the
     * four-argument overload adds a userId and an isCloudCourseOption flag.
     */
    void requestShapeAll(String TYPE_CLEAN, int docPageNo);

    void requestShapeAll(String TYPE_CLEAN, int docPageNo, String userId, boolean isCloudCourseOption);

    /**
     * isUnPublish and isBlackList are independent booleans, so a call can set either, both or
     * neither.
     */
    void requestKickOutUser(String puid, boolean isUnPublish, boolean isBlackList);//踢出房间或者拉入黑名单

    /**
     * type is an int and extraData a raw String, so neither is checked by the compiler beyond its
     * Java type.
     */
    void requestGroupAward(int type, String extraData);

    void requestTurntable(LPTurntableModel lpTurntableModel);

    /**
     * The map parameter is declared as HashMap rather than Map, so a caller holding another Map
     * implementation must copy it into a HashMap first.
     */
    void requestAward(String awardType, String extraData, String turntableTag, HashMap<String, LPAwardUserInfo> awardUserInfoList);

    void requestThrowScreenStop(String giverId, String receiverId);//停止投屏

    /**
     * Three overloads: this one takes just a start time and a chosen user, the four-argument form
     * adds fromUid and background, and the five-argument form adds fromPublisher on top.
     */
    void requestMixScreenChange(long startTime, LPUserModel chooseUser);

    void requestMixScreenChange(long startTime, String fromUid, String background, LPUserModel user, boolean fromPublisher);

    void requestMixScreenChange(long startTime, String fromUid, String background, LPUserModel user);

    void requestQuizStart(String quizId, boolean isAdd);

    void requestQuizEnd(String quizId);

    void requestQuizInfo();

    void requestStuSpeakApply(LPUserModel user);

    void requestQuestionPub(LPQuestionPubTriggerModel model);

    void requestQuestionPullReq(LPQuestionPullReqModel model);

    void requestQuestionSend(String content);

    void requestAnswerPullReq(String quizIdStr);

    /**
     * fromId and toId are separate Strings, so the caller names both ends of the reply explicitly.
     */
    void sendAnswerResponse(LPReRoomAnswerSendModel answerSendModel, String fromId, String toId);

    /**
     * Takes the IUserModel interface rather than the concrete LPUserModel used by most user-taking
     * methods here, so any IUserModel implementation can be passed.
     */
    void requestRemoveActiveUser(IUserModel lpUserModel);

    void requestAddActiveUser(IUserModel lpUserModel);

    void requestPreviousSurvey(String type);

    /**
     * Payloads here and in the submit methods are Map<String, Object>, so values are untyped and
     * the compiler checks nothing about their content.
     */
    void requestQuizSolution(String type, Map<String, Object> resultJsonObject);

    /**
     * submitQuiz has an int type parameter that submitQuizToSuper lacks, and both pass timeTake as
     * a String rather than a number.
     */
    void submitQuiz(String quizId, String answer, String timeTake, int type, Map<String, Object> seriKeyValueJsonObject);

    void submitQuizToSuper(String quizId, String answer, String timeTake, Map<String, Object> seriKeyValueJsonObject);

    void requestCommandLottery(String lotteryType);

    void requestCommandLotteryStatus();

    /**
     * Publish variants come as plain, Ext, Req, UnPublish and Republish; plain, Ext and Republish
     * take an LPMediaModel, while UnPublish identifies its target by userId, userNumber and
     * groupId strings.
     */
    void requestMediaPublish(LPMediaModel mediaModel);

    void requestMediaPublishExt(LPMediaModel mediaModel);

    void requestMediaPublishReq(LPMediaPublishReqModel publishReqModel);

    void requestMediaUnPublish(String userId, String userNumber, String groupId);

    void requestMediaRepublish(LPMediaModel mediaModel);

    void requestMediaSubscribe(LPResRoomMediaSubscribeModel subscribe);//订阅推流

    void requestUserState(String userNumber);

    void requestUserActive();

    /**
     * currentPage and pageSize are ints, and the interface states no base index, so whether the
     * first page is zero or one is up to the implementation.
     */
    void requestUserMore(int currentPage, int pageSize);

    /**
     * Its LPReRoomStudentAuthModel parameter is the same type that
     * getObservableOfStudentDrawingAuth emits.
     */
    void requestStudentDrawingAuth(boolean status, LPReRoomStudentAuthModel info);//学生画笔授权

    void requestStudentPPTAuth(boolean status, LPResRoomStudentPPTAuthModel info);

    void requestForbidList();

    void requestBlockUserList();

    void requestBlockUserFreeAll();

    void requestStudyRoomStatus();

    void requestStudyTimeRank();

    void requestStudyActiveUserStatus();

    void requestStudyRoomChange(LPConstants.StudyRoomMode type);

    void requestHangUp(boolean handUp, String toWhoId);

    Observable<LPResRoomNoticeModel> getObservableOfNotice();

    Observable<LPResRoomReloadModel> getObservableOfRoomReload();

    Observable<LPResRoomClassStartModel> getObservableOfClassStart();

    /**
     * Flowable, unlike the neighbouring class start and end Observables, so a slow subscriber can
     * apply backpressure here.
     */
    Flowable<LPResCheckSupportModel> getObservableOfSupportCheck();

    Observable<LPResRoomClassEndModel> getObservableOfClassEnd();

    Observable<LPResRoomClassSwitchModel> getObservableOfClassSwitch();

    /**
     * The full document list is a plain Observable, while the delete, add and update streams below
     * are Flowables.
     */
    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    Flowable<LPResRoomDocDelModel> getObservableOfDocDel();

    Flowable<LPResRoomDocAddModel> getObservableOfDocAdd();

    Flowable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();

    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();

    Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict();

    Observable<LPResRoomUserMoreModel> getObservableOfUserMore();

    Observable<LPResRoomUserStateModel> getObservableOfUserState();

    Observable<LPResRoomUserUpdateModel> getObservableOfUserUpdate();

    Observable<LPResRoomActiveUserListModel> getObservableOfUserActive();

    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    Observable<LPResRoomBlockedUserListMOdel> getObservableOfBlockedUserList();

    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    /**
     * Emits the generic LPResRoomModel rather than a dedicated model, as
     * getObservableOfBlockedUserFreeAll does too.
     */
    Observable<LPResRoomModel> getObservableOfPresenterClear();

    Flowable<LPResRoomPageChangeModel> getObservableOfPageChange();

    /**
     * Page delete and page add share LPRoomDocPageModel, so a subscriber tells them apart by the
     * stream an item came from.
     */
    Flowable<LPRoomDocPageModel> getObservableOfPageDel();

    Flowable<LPRoomDocPageModel> getObservableOfPageAdd();

    Observable<LPResRoomUserInModel> getObservableOfActiveUserAdd();

    Observable<LPResRoomUserCountModel> getObservableOfUserCountChange();

    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    Observable<LPResRoomUserInModel> getObservableOfActiveUserRemove();

    /**
     * User in and out are Flowables, while active-user add and remove, which also emit
     * LPResRoomUserInModel, are plain Observables.
     */
    Flowable<LPResRoomUserInModel> getObservableOfUserIn();

    Flowable<LPResRoomUserOutModel> getObservableOfUserOut();

    Observable<LPResBdsRepaintModel> getObservableOfBdsRepaint();

    Flowable<LPResRoomShapeDelModel> getObservableOfShapeDel();

    /**
     * Add, laser and append streams share LPResRoomShapeSingleModel; updates use the multiple
     * model, and getObservableOfShapeAll is a plain Observable of that multiple model.
     */
    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAdd();

    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeLaser();

    Flowable<LPResRoomShapeSingleModel> getObservableOfShapeAppend();

    Flowable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate();

    Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll();

    Observable<LPResRoomSurveyReceiveModel> getObservableOfSurveyReceived();

    Observable<LPResRoomSurveyStatisticWrapModel> getObservableOfSurveyStatistic();

    /**
     * Each item is a bare "closed" event; subscribers need not read its payload.
     */
    Observable<LPJsonModel> getObservableOfSurveyClose();

    Observable<LPResRoomUserInModel> getObservableOfActiveUserAddDeny();

    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply();

    Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny();

    Observable<LPResRoomPreviousSurveyModel> getObservableOfPreviousSurvey();

    /**
     * Several streams from here on emit the generic LPJsonModel rather than a dedicated model
     * type, so the element type alone does not tell subscribers apart.
     */
    Observable<LPJsonModel> getObservableOfQuizRes();

    Observable<LPJsonModel> getObservableOfQuizSolution();

    Observable<LPJsonModel> getObservableOfQuizStart();

    Observable<LPJsonModel> getObservableOfQuizEnd();

    /**
     * Each emission is a whole List of quizzes rather than one quiz per item.
     */
    Observable<List<LPQuizModel>> getObservableOfQuizInfo();

    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    Observable<LPQuestionForbidResModel> getObservableOfQuestionForbidRes();

    Observable<LPRandomSelectValueModel> getObservableOfRandomSelect();

    Observable<LPRoomForbidAllModel> getObservableOfForbidAll();

    Observable<LPRoomForbidChatModel> getObservableOfForbidChat();

    Observable<LPRoomForbidChatAllModel> getObservableOfForbidChatAll();

    Observable<LPGroupAwardModel> getObservableOfGroupAward();

    /**
     * As a BehaviorSubject, a new subscriber first receives the most recent play-mode value, if
     * one was emitted, then later ones; the subject itself is returned, so holders can also push
     * values into it.
     */
    BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfPlayMode();

    /**
     * Media streams are split: plain and Ext publish and republish are Flowables, while the Deny,
     * Mix and PublishExtDeny variants are plain Observables.
     */
    Flowable<LPMediaModel> getObservableOfMedia();

    Observable<LPResRoomMediaPublishResModel> getObservableOfMediaPublishRes();

    Observable<LPResRoomMediaSubscribeResModel> getObservableOfMediaSubscribe();

    Observable<LPResRoomMediaControlModel>  getObservableOfMediaRemoteControl();

    Flowable<LPMediaModel> getObservableOfMediaRepublish();

    Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny();

    Flowable<LPMediaModel> getObservableOfMediaExt();

    Flowable<LPMediaModel> getObservableOfMediaRepublishExt();

    Observable<LPMediaModel> getObservableOfMediaPublishExtDeny();

    Observable<LPMediaModel> getObservableOfMediaRepublishExtDeny();

    Observable<LPMediaModel> getObservableOfMediaPublishMix();

    Observable<LPMediaModel> getObservableOfMediaRepublishDeny();

    Observable<LPJsonModel> getObservableOfMixScreenChange();

    Observable<LPJsonModel> getObservableOfMixScreenChangeRes();

    Observable<LPJsonModel> getObservableOfAnswerPullRes();

    Flowable<LPJsonModel> getObservableOfBroadcastReceive();

    /**
     * Receive and Cache are separate Flowables of the same LPJsonModel type, for broadcast and for
     * custom cast alike.
     */
    Flowable<LPJsonModel> getObservableOfBroadcastCache();

    Observable<LPBroadcastModel> getObservableOfBroadcastBegin();

    Observable<LPBroadcastModel> getObservableOfBroadcastEnd();

    Observable<LPBroadcastModel> getObservableOfBroadcastStatus();

    Flowable<LPJsonModel> getObservableOfCustomCastReceive();

    Flowable<LPJsonModel> getObservableOfCustomCastCache();

    Observable<LPJsonModel> getObservableOfH5RecordAll();

    Observable<LPJsonModel> getObservableOfH5RecordAdd();

    /**
     * Takes one String key, the same shape as requestBroadcastCache and requestCustomCastCache
     * below.
     */
    void requestH5RecordCache(String key);

    Observable<LPJsonModel> getObservableOfStudyTimeRank();

    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStatus();

    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart();

    Observable<LPLotteryResultModel> getObservableOfCommandLottery();

    Observable<LPLotteryResultModel> getObservableOfStandardLottery();

    Observable<LPMediaModel> getObservableOfMediaPublishDeny();

    Observable<LPJsonModel> getObservableOfBlockedUserFree();

    Observable<LPAnswerModel> getObservableOfAnswerUpdate();

    Observable<LPJsonModel> getObservableOfAttentionDetection();

    Observable<LPAttentionEndModel> getObservableOfAttentionEnd();

    Observable<LPResRoomModel> getObservableOfBlockedUserFreeAll();

    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();

    Observable<LPAnswerModel> getObservableOfAnswerStart();

    Observable<LPJsonModel> getObservableOfStudyRoomSwitch();

    Observable<LPResRoomCloudRecordStartProcessingModel> getObservableOfCloudRecordStartProcessing();

    /**
     * Emits LPResRoomDebugModel; the four responseCommandSend methods further down each take a
     * reply model plus received and fromId strings.
     */
    Observable<LPResRoomDebugModel> getObservableOfCommandReceive();

    void responseRollCall();

    /**
     * duration is a long and rollCallType an int; endRollCall takes the same int rollCallType.
     */
    void startRollCall(long duration, int rollCallType);

    void endRollCall(int rollCallType);

    /**
     * accept is a single boolean decision for the given user model.
     */
    void responseStuSpeakApply(LPUserModel lpUserModel, boolean accept);

    Observable<LPPKStatusModel> getObservableOfPKStart();

    Observable<LPPKStatusModel> getObservableOfPKStatus();

    /**
     * Each emission is a whole List of vote entries rather than one vote per item.
     */
    Observable<List<LPVoteUserModel>> getObservableOfPKVote();

    void requestPKVote(String targetId, String pkId);

    void requestPKStatus(String pkId);

    void requestAttentionAlert(LPAttentionAlertModel lpAttentionAlertModel);

    Observable<LPAttentionAlertModel> getObservableOfAttentionAlert();

    Observable<LPMirrorModeModel> getObservableOfMirrorModeSwitch();

    Observable<LPMirrorModeListModel> getObservableOfMirrorModeList();

    Observable<LPResRoomGroupMemberModel> getObservableOfGroupMemberUpdate();

    Observable<LPResRoomGroupInfoModel> getObservableOfGroupInfoUpdate();

    Observable<LPResRoomGroupInfoModel> getObservableOfGroupInfo();

    Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward();

    Observable<LPRoomRollCallModel> getObservableOfRollCall();

    Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult();

    void responseCommandSendLogInfo(LPDebugLogInfoModel replyDebugLogInfoModel, String received, String fromId);

    void responseCommandSendLinkInfo(LPRoomDebugDataLinkInfoModel replyDebugLinkInfoModel, String received, String fromId);

    void responseCommandSendRuntimeInfo(LPRoomDebugDataRuntimeInfoModel replyDebugRuntimeInfoModel, String received, String fromId);

    void responseCommandSendSettings(LPRoomDebugDataModel replyDebugData, String received, String fromId);

    void requestBroadcastStart(String broadcastId);

    void requestBroadcastEnd(String broadcastId);

    void requestBroadcastCache(String broadcastId);

    /**
     * ignore and ignoreCache are two independent booleans; requestCustomCastSend has the same
     * shape, with a key in place of params.
     */
    void requestBroadcastSend(String params, JsonElement value, boolean ignore, boolean ignoreCache);

    void requestCustomCastSend(String key, JsonElement value, boolean ignore, boolean ignoreCache);

    void requestCustomCastCache(String key);

    void requestBroadcastStatus();

    void sendQuizReq(String quizId);

    void sendQuizSubmit(String quizId);

    /**
     * The homework list is a plain Observable, while add results and deletions are Flowables.
     */
    Observable<LPResHomeworkAllModel> getObservableOfHomeworkAll();

    Flowable<LPResHomeworkAddModel> getObservableOfHomeworkAddRes();

    Flowable<LPResHomeworkDelModel> getObservableOfHomeworkDel();

    void requestHomeworkAdd(LPHomeworkModel model);

    void requestHomeworkAll(LPReqHomeworkAllModel reqes);

    /**
     * Deletion takes the caller's user type as well as the homework id.
     */
    void requestHomeworkDel(String homeworkId, LPConstants.LPUserType lpUserType);

    Observable<LPJsonModel> getObservableOfStudyRoomTutorGroup();

    Observable<LPJsonModel> getObservableOfStudyRoomTutorApplyResult();

    Observable<LPJsonModel> getObservableOfStudyRoomTutorEnd();

    Observable<LPJsonModel> getObservableOfStudyRoomTutorStart();

    Observable<LPJsonModel> getObservableOfStudyRoomTutorApply();

    Observable<LPJsonModel> getObservableOfStudyRoomStatus();

    Observable<LPJsonModel> getObservableOfStudyRoomTutorClose();

    Observable<LPJsonModel> getObservableOfStudyActiveUserStatus();

    Observable<LPJsonModel> getObservableOfStudyHangUp();

    Observable<LPJsonModel> getObservableOfSnapUpdate();

    Observable<LPJsonModel> getObservableOfHomeworkSync();

    void sendSurveyAnswer(LPSurveyAnswerModel lpSurveyAnswerModel);

    Observable<LPResRoomVideoResolutionChangeModel> getObservableOfVideoResolutionChange();

    Observable<LPResRoomReloadModel> getObservableOfWebrtcTypeChange();

    Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange();

    /**
     * giver is a String, and allow and give are independent booleans.
     */
    void sendRemoteControl(String giver, boolean allow, boolean give);

    void sendSpeakInviteReq(LPSpeakInviteModel lpSpeakInviteModel);

    /**
     * value is an int with no range given in the interface.
     */
    void sendSpeakInviteRes(int value);

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes();

    /**
     * Takes only an id string and no payload.
     */
    void sendCommonRequest(String id);

    // 讲师分组扩展
    void requestTutorGroup();

    Observable<LPReRoomStudentAuthModel> getObservableOfStudentDrawingAuth();

    Observable<LPResRoomStudentPPTAuthModel> getObservableOfStudentPPTAuth();

    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes();

    /**
     * SpeakApplyRes and SpeakApplyResResult both emit LPResRoomMediaControlModel, the same type as
     * the remote control streams, so the stream, not the item type, tells them apart.
     */
    Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyResResult();

    /**
     * The transport the room socket uses (WebSocket or KCP).
     */
    BJNetworkClientType getClientType();

    /**
     * Connection failures of the room socket.
     */
    PublishSubject<LPError> getSubjectOfFailure();
}
