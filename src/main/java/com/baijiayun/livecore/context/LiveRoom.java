/*
 * Declares what a live room session exposes to callers. Synchronous getters return the current
 * users, room settings, role checks and feature flags. Request methods send commands and return
 * nothing, an LPError, or an Observable. Methods named getObservableOf… hand out RxJava streams
 * that callers subscribe to for room events. Getters hand out the view-model objects for each
 * feature area, and setters register callback listeners. An implementation's shared state sits
 * behind these methods, since the interface itself holds no fields.
 */
package com.baijiayun.livecore.context;

import androidx.annotation.Nullable;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.listener.OnWebrtcStreamStatsListener;
import com.baijiayun.livecore.models.LPAdminAuthModel;
import com.baijiayun.livecore.models.LPAwardUserInfo;
import com.baijiayun.livecore.models.LPBroadcastModel;
import com.baijiayun.livecore.models.LPCheckRecordStatusModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPDisableOtherStuVideoModel;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPInteractionAwardModel;
import com.baijiayun.livecore.models.LPKVModel;
import com.baijiayun.livecore.models.LPPlaybackProcessStatusModel;
import com.baijiayun.livecore.models.LPPresenterLossRateModel;
import com.baijiayun.livecore.models.LPRandomSelectValueModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPStudyReportModel;
import com.baijiayun.livecore.models.LPTurntableModel;
import com.baijiayun.livecore.models.LPUploadScreenshotResult;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.RedPacketTopList;
import com.baijiayun.livecore.models.broadcast.LPMainScreenNoticeModel;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.launch.CustomColor;
import com.baijiayun.livecore.models.launch.LPAwardConfig;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.models.launch.LPFeatureConfig;
import com.baijiayun.livecore.models.launch.LPRoomInfo;
import com.baijiayun.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportProgressModel;
import com.baijiayun.livecore.models.roomresponse.LPExpReportTaskModel;
import com.baijiayun.livecore.models.roomresponse.LPResH5PlayModeChangeModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomBlockedUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomCloudRecordStartProcessingModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomReloadModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.baijiayun.livecore.viewmodels.LPMediaVM;
import com.baijiayun.livecore.viewmodels.LiveEEVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.viewmodels.ZXYBVM;
import com.baijiayun.livecore.viewmodels.impl.ShapeVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.google.gson.JsonElement;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deprecated members are still abstract interface methods, so every implementation must keep
 * providing them until they are removed here.
 */
public interface LiveRoom {

    /**
     * Carries no nullability annotation, unlike requestBroadcastCache and sendBroadcast, so the
     * contract says nothing about a null user.
     */
    IUserModel getCurrentUser();

    IUserModel getPresenterUser();

    /**
     * Takes a single flag for the whole class with no user id, so it cannot target individual
     * students.
     */
    void quickMuteAllStudentMic(boolean isMute);

    // 设置上层观察者
    void setOnLiveRoomListener(OnLiveRoomListener listener);

    LPMediaVM getMediaVM();

    LPPlayer getPlayer();

    LPRecorder getRecorder();

    // 设置RTC统计监听
    void setOnWebrtcStreamStats(int uid, OnWebrtcStreamStatsListener listener);

    ChatVM getChatVM();

    /**
     * Deprecated but still required of implementations; new code should not depend on the returned
     * path.
     */
    @Deprecated
    String getAVLogFilePath();

    /*-----直播与回放的selector----*/

    LPConstants.LPMediaType getRoomMediaType();

    LPConstants.TemplateType getTemplateType();

    LPConstants.SmallClassTemplateType getSmallClassTemplateType();

    String getCustomizeTeacherLabel();

    String getCustomizeAssistantLabel();

    int getMaxActiveUsers();

    int getMaxBackUpUsers();

    Map<String, String> getAuthPaintColor();

    void requestAuthPaintColor(Map<String, String> paint);

    Observable<Map<String, String>> getObservableOfAuthPaintColor();

    Observable<List<LPMainScreenNoticeModel>> getObservableOfMainScreenNotice();

    QuizVM getQuizVM();

    boolean enableScreenShare();

    boolean enableFixChatPanel1v1();

    @Deprecated
    boolean enablePullAudioOnly();

    /**
     * Unlike the get…VM accessors, this takes its own receiver listener on every call, so each
     * caller supplies where shape callbacks are delivered.
     */
    ShapeVM newShapeVM(ShapeVM.LPShapeReceiverListener receiver);

    SpeakQueueVM getSpeakQueueVM();

    ZXYBVM getZXYBVM();

    LiveShowVM getLiveShowVM();

    CloudFileVM getCloudFileVM();

    boolean isBroadcasting();

    boolean isShowEvaluation();

    boolean isUseWebRTC();

    boolean isTeacher();

    boolean isTeacherOrAssistant();

    boolean isGroupTeacherOrAssistant();

    /**
     * 班主任
     */
    boolean isOrganizationUser();

    boolean isParentRoom();

    /**
     * 大班助教收齐所有小班
     */
    boolean isAllInParentRoom();

    @Deprecated
    boolean isLongTerm();

    LPRoomInfo getRoomInfo();

    boolean isGroupTeacherSwitchRoom();

    boolean isAudition();

    @Deprecated
    boolean isMockLive();

    @Deprecated
    boolean isPushLive();

    @Deprecated
    String getRoomTitle();

    @Deprecated
    LPConstants.LPRoomType getRoomType();

    String getWhiteboardBackgroundUrl();

    String getRoomBackgroundUrl();

    boolean hasStudentRaise();

    IUserModel getTeacherUser();

    @Deprecated
    long getRoomStartTime();

    @Deprecated
    long getRoomStartTimeTs();

    Observable<Long> getObservableOfRealStartTime();

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    LPError requestBroadcastCache(String method);

    @Deprecated
    long getRoomId();

    // 根据redPacketId获取红包数据
    LPRedPacketModel getRedPacketModel(String redpacketId);

    /*-----网络层----*/

    BJNetworkClientType getRoomServerConnectType();

    void switchToWS();

    boolean isQuit();

    /*-----------直播的selector------*/

    // 检查是否是大班课
    @Deprecated
    boolean isGroupClass();

    // 检查是否是新大班课
    @Deprecated
    boolean isNewGroupClass();

    /*-----------回放的selector------*/

    Observable<LPPlaybackProcessStatusModel> requestPlaybackProcessStatus();

    boolean isDefaultWhiteBoard();

    /*-----------网络请求------*/


    void reconnect(LPLaunchListener listener);

    /**
     * Like reconnect, it reports success or failure only through the LPLaunchListener argument
     * rather than a return value.
     */
    void switchRoom(LPLaunchListener listener);

    void requestDivideGroup(LPDivideGroupModel divideGroupModel);

    void requestClassStart();

    void requestClassEnd();

    void requestSwitchClass();

    /**
     * Duration is a long with no unit in the signature; the LPError return lets the implementation
     * reject the call synchronously.
     */
    @Deprecated
    LPError forbidChat(IUserModel forbidUser, long duration);

    @Deprecated
    void requestForbidAllChat(boolean forbid);

    @Deprecated
    void requestForbidList();

    @Deprecated
    void requestKickOutUser(String userId);

    @Deprecated
    void requestKickOutUser(String userId, boolean isBlock);

    void quitRoom();

    // 送礼物
    void requestAward(String awardId, HashMap<String, LPAwardUserInfo> map);

    /**
     * Overload of the two-argument form that adds an awardType string; both take a HashMap keyed
     * by String whose values are LPAwardUserInfo.
     */
    void requestAward(String award, String awardType, HashMap<String, LPAwardUserInfo> map);

    void requestRoomLayoutSwitch(LPConstants.RoomLayoutMode layoutMode);

    void requestBroadcastStart();

    void requestBroadcastEnd();

    void requestPPTVideoSwitch(boolean isShowVideo);

    // webrtc流失率
    @Deprecated
    void sendPresenterUplinkLossRate(LPPresenterLossRateModel presenterRateModel);

    void requestBroadcastStatus();

    // 红包相关
    void requestRedPacket(LPRedPacketModel redPacketModel);

    void requestTurntable(LPTurntableModel turntableModel);

    void sendRedPacketRankListBroadcast(JsonElement jsonElement);

    /**
     * Its state can be read synchronously through getForbidAllAudioStatus or followed over time
     * through getObservableOfForbidAllAudioStatus.
     */
    void requestForbidAllAudio(boolean forbid);

    LPCloudRecordModel.LPRecordValueModel getCloudRecordStatus();

    boolean getAutoOpenCameraStatus();

    boolean getForbidAllAudioStatus();

    Observable<Boolean> getObservableOfForbidAllAudioStatus();

    @Deprecated
    boolean getForbidAllChatStatus();

    boolean getForbidRaiseHandStatus();

    void requestForbidRaiseHand(boolean forbid);

    /**
     * Returns an LPError synchronously, whereas the allowed-check below and
     * requestCloudRecordStartProcessing return Observables that callers must subscribe to.
     */
    LPError requestCloudRecord(LPConstants.CloudRecordStatus cloudRecordStatus);

    // 查询是否允许云录制
    Observable<LPCheckRecordStatusModel> requestIsCloudRecordAllowed();

    /**
     * @return 左右侧边栏布局 or 双师布局
     */
    boolean isVideoInMain();

    // 设置镜像模式
    void requestMirrorMode(boolean localMirror, boolean remoteMirror);
    /**
     * Per-user form of the two-flag overload above: it names the target by both userId and
     * rtcUserId, and isSelf distinguishes the local user.
     */
    void requestMirrorMode(String userId, String rtcUserId, boolean isSelf, boolean enable);

    @Nullable
    LPError sendBroadcast(String event, Object jsonSerializable, boolean isSendCache);

    Observable<LPRedPacketModel> getObservableOfRedPacket();

    // 获取本轮红包结束
    Observable<String> getObservableOfRedPacketFinish();

    Observable<RedPacketTopList> getObservableOfRedPacketRankList();

    /**
     * Takes the coin total, the packet count and an int packet id, and returns its result as an
     * LPShortResult stream.
     */
    Observable<LPShortResult> requestPublishRedPacket(int coins, int count, int redPacketId);

    /**
     * Three-argument void overload. The two-String overload further down returns an LPError
     * instead, so only that form reports a failure to the caller directly.
     */
    void changeRoomAnnouncement(int annoType, String announcementId, String value);

    /**
     * 发送转发提问
     */
    Observable<String> requestQuestionBeforeClass(String question);

    void requestAnnouncement();

    /**
     * Middle overload of three: no argument, a boolean isConnect, or an int announcementId.
     */
    void requestAnnouncement(boolean isConnect);

    void requestAnnouncement(int announcementId);

    void requestForbidStudentSwitchPPT(boolean forbid);

    void requestH5PPTAuth(boolean auth);

    /**
     * 获取任务状态段
     *
     * @param uniqueBatchNo uniqueBatchNo
     * @return 返回任务状态
     */
    Observable<Integer> getTaskStateSegment(String uniqueBatchNo);

    /***
     * 请求云录制是否在处理中
     * @return 是否在处理中
     */
    Observable<LPResRoomCloudRecordStartProcessingModel> requestCloudRecordStartProcessing();

    Observable<String> requestStudyReport();

    /**
     * Progress and task lookups are separate Observables, so a caller that needs both must
     * subscribe to each.
     */
    Observable<LPExpReportProgressModel> requestExpReportProgress();
    Observable<LPExpReportTaskModel> requestExpReportTask();

    boolean getStudentSwitchPPTState();

    /**
     * 是否支持同步播放，同步播放的结果请看ObservableOfPPTVideoSwitch的返回
     */
    boolean isSyncPPTVideo();

    @Deprecated
    Observable<Boolean> getObservableOfPlayMedia();

    Observable<Boolean> getObservableOfQuickMuteAllStudentMic();

    LPInteractionAwardModel getAwardValue();

    @Deprecated
    Observable<Boolean> getObservableOfShareDesktop();

    Observable<LPAdminAuthModel> getObservableOfAdminAuth();

    @Deprecated
    Observable<Boolean> getObservableOfIsSelfChatForbid();

    Observable<ILoginConflictModel> getObservableOfLoginConflict();

    @Deprecated
    Observable<IForbidChatModel> getObservableOfForbidChat();

    @Deprecated
    Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus();

    @Deprecated
    Observable<LPResRoomForbidListModel> getObservableOfForbidList();

    @Deprecated
    Observable<LPError> getObservableOfKickOut();

    @Deprecated
    Observable<LPResRoomBlockedUserModel> getObservableOfBlockedUser();

    @Deprecated
    Observable<LPResRoomDebugModel> getObservableOfDebug();

    Observable<LPInteractionAwardModel> getObservableOfAward();

    /**
     * Returns a BehaviorSubject rather than a plain Observable. RxJava replays the latest value to
     * each new subscriber, and any holder of the subject can also push values into it with onNext.
     */
    BehaviorSubject<LPResH5PlayModeChangeModel> getObservableOfH5PlayModeChange();

    Observable<LPResRoomReloadModel> getObservableOfWebrtcChange();

    Observable<LPCloudRecordModel.LPRecordValueModel> getObservableOfCloudRecordStatus();

    Observable<LPBroadcastModel> getObservableOfBroadcastBegin();

    Observable<LPBroadcastModel> getObservableOfBroadcastEnd();

    /**
     * Start and end events are delivered as Integer values rather than a model type.
     */
    Observable<Integer> getObservableOfClassStart();

    Observable<Integer> getObservableOfClassEnd();

    Observable<LPBroadcastModel> getObservableOfBroadcastStatus();

    Observable<Boolean> getObservableOfForbidRaiseHand();

    @Deprecated
    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    @Deprecated
    Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes();

    @Deprecated
    Observable<IUserInModel> getObservableOfUserIn();

    @Deprecated
    Observable<LPUserModel> getObservableOfUserUpdate();

    Observable<Integer> getObservableOfClassSwitch();

    Observable<Integer> getObservableOfClassSwitchState();

    Observable<Boolean> getObservableOfPPTVideoSwitch();

    Observable<Boolean> getObservableOfH5PPTAuth();

    Observable<Boolean> getObservableOfForbidStudentSwitchPPT();

    Observable<LPRandomSelectValueModel> getObservableOfRandomSelect();

    Observable<LPTurntableModel> getObservableOfTurntable();

    Observable<LPKVModel> getObservableOfBroadcast();

    /**
     * Shares the LPKVModel element type with getObservableOfBroadcast, so subscribers tell the two
     * apart only by which stream they subscribed to.
     */
    Observable<LPKVModel> getObservableOfBroadcastCache();

    Observable<Boolean> getObservableOfBroadcastEnable();

    Observable<LPDivideGroupModel> getObservableOfDivideGroup();

    Observable<LPResRoomReloadModel> getObservableOfRoomReload();

    @Deprecated
    Observable<LPDocViewUpdateModel> getObservableOfDocViewUpdate();

    Observable<IAnnouncementModel> getObservableOfAnnouncementChange();

    Observable<LPConstants.RoomLayoutMode> getObservableOfRoomLayoutSwitch();

    ToolBoxVM getToolBoxVM();

    DocListVM getDocListVM();

    StudyRoomVM getStudyRoomVM();

    List<LPExpressionModel> getExpressions();

    LPEnterRoomNative.LPPartnerConfig getPartnerConfig();

    boolean autoOnStage();

    OnlineUserVM getOnlineUserVM();

    DualTeacherVM getDualTeacherVM();

    void sendJSCommonRoomRequest(String request);

    LPFeatureConfig getFeatureConfig();

    CustomColor getCustomColor();

    Observable<List<LPStudyReportModel>> getStudyReportList();

    /**
     * Second listener setter beside setOnLiveRoomListener; the two take different listener types
     * and are registered independently.
     */
    void setRoomStatusListener(LPRoomStatusListener listener);

    // 云录视频强切流
    void setRemoteDefaultVideoStreamType(BJYRtcCommon.DualStreamType type);

    LPConstants.RoomLayoutMode getCurrentRoomLayout();

    boolean isCloudRecord();

    @Deprecated
    boolean getForbidStatus(LPConstants.LPForbidChatType type);

    /**
     * Returns arrays rather than lists, as does getAuditionTip below.
     */
    LPAwardConfig[] getAwardConfigs();

    String[] getAuditionTip();

    LPAdminAuthModel getAdminAuth();

    boolean isGenerateCourseReport();

    boolean hasH5PPTAuth();

    boolean isClassStarted();

    LPDisableOtherStuVideoModel getDisableOtherStudentVideoData();

    /**
     * 修改公告，如果公告信息里面存在json特殊字符，会保存失败，返回报错。
     */
    LPError changeRoomAnnouncement(String roomname, String startlesson);

    LiveEEVM getLiveEEVM();

    boolean enableSwitchClass();

    void uploadDeviceInfo(Map<String, String> params);

    /**
     * Image size and quality are passed as ints, and extra fields travel as a single pre-built
     * JSON string.
     */
    Observable<LPUploadScreenshotResult> uploadScreenshot(String url, String filePath, String remark, String appId, String loggerId, String fileName, int width, int height, int quality, String extraJsonString);

    /**
     * Takes the packet's int database id, as does requestCloudRobRedPacket below; both return
     * LPShortResult streams.
     */
    Observable<LPShortResult> requestCloudRedPacketRankList(int room_red_packet_db_id);

    Observable<LPShortResult> requestCloudRobRedPacket(int room_red_packet_db_id);

    Observable<LPShortResult> requestRedPacketStudent();

    /**
     * Stream counterpart of getDisableOtherStudentVideoData, delivering the same model type over
     * time.
     */
    Observable<LPDisableOtherStuVideoModel> getObservableOfDisableOtherStudentVideo();
}
