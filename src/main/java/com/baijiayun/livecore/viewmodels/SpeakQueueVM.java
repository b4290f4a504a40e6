/*
 * Declares the view model contract for going on stage and speaking. It covers applying,
 * cancelling, agreeing and refusing, invitations, presenter switching, mixed streaming, mirror
 * modes, drawing permission, remote media control and an extra camera. State queries return
 * booleans, sets and lists. Events come mostly as Observables, but presenter changes use a
 * Flowable. Three publish streams are returned as PublishSubject, so whoever holds one can also
 * push values into it.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPMirrorModeModel;
import com.baijiayun.livecore.models.LPSpeakInviteConfirmModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * desc:视频上台相关的ViewModel
 *
 */
public interface SpeakQueueVM {

    /**
     * 上台终端是否满了
     * @return
     */
    boolean isSpeakersFull();

    /**
     * 上台 / 下台的观察者
     * @return
     */
    Observable<IMediaControlModel> getObservableOfMediaControl();
    /**
     * The deny and apply-result streams below split between IMediaModel and IMediaControlModel
     * payloads, so subscribers must pick the matching type.
     */
    Observable<IMediaModel> getObservableOfMediaDeny();

    Observable<IMediaControlModel> getObservableOfMediaControlDeny();
    Observable<IMediaModel> getObservableOfSpeakApplyDeny();
    Observable<IMediaControlModel> getObservableOfSpeakApplyResResult();

    /**
     * Returns an IMediaModel for the camera named by enableAsCamera, hasAsCameraUser and
     * stopAsCameraUser.
     */
    IMediaModel getAsCameraModel();

    /**
     * 提供到external
     * @param listener
     */
    void requestSpeakApply(OnSpeakApplyCountDownListener listener);

    /**
     * Returned as Sets of String, so each entry appears at most once; the horizontal set below has
     * the same shape.
     */
    Set<String> getVerticalMirrorModeSet();

    Set<String> getHorizontalMirrorModeSet();

    /**
     * Returns an IMediaModel for mixed streaming, beside the mix-mode flags that follow.
     */
    IMediaModel getMixedStreamingModel();

    boolean enableAsCamera();

    boolean isMixStreamClass();

    boolean isMixModeOn();
    boolean isSupportMixStreaming();
    /**
     * Setter paired with isMixModeOn; isMixStreamClass and isSupportMixStreaming have no setter
     * here.
     */
    void setMixModeOn(boolean mixModeOn);
    void stopPublish();
    void stopAsCameraUser();
    boolean hasAsCameraUser();
    boolean isCloseOldPresenterMedia();
    void requestMixScreenChange(boolean showOtherUser);
    boolean isMixScreenShowOtherUser();
    /**
     * Stream form of isMixScreenShowOtherUser; requestMixScreenChange takes the same boolean.
     */
    Observable<Boolean> getObservableOfMixScreenShowOtherUser();

    void start();

    void cancelSpeakApply();
    
    void requestActiveUsers();

    String getPresenter();

    /**
     * The only Flowable in this interface, so it supports RxJava backpressure, unlike the
     * Observable streams.
     */
    Flowable<String> getObservableOfPresenterChange();

    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    /**
     * Returns users as IUserModel, while getSpeakQueueList and getActiveUserList return
     * IMediaModel.
     */
    List<IUserModel> getApplyList();

    /**
     * 上台观察者
     * @return
     */
    PublishSubject<IMediaModel> getObservableOfMediaPublish();

    /**
     * Returned as a PublishSubject, so late subscribers get only values emitted after they
     * subscribe.
     */
    PublishSubject<IMediaModel> getObservableOfMixModeMediaPublish();

    /**
     * Also a PublishSubject, carrying IUserModel rather than IMediaModel.
     */
    PublishSubject<IUserModel> getObservableOfMixModePresenterChange();

    Observable<BJYRtcCommon.VideoMirrorMode> getObservableOfMySelfMirrorMode();

    /**
     * Returns a boolean result directly, unlike sendSpeakInvite(int), which is void.
     */
    boolean sendSpeakInviteReq(String action, boolean restore);

    Observable<LPMirrorModeModel> getObservableOfMirrorMode();

    /**
     * 申请上台观察者
     * @return
     */
    Observable<IMediaModel> getObservableOfSpeakApply();

    Observable<IMediaControlModel> getObservableOfSpeakResponse();

    Observable<String> getObservableOfPresenterIn();

    /**
     * Overload without the OnSpeakApplyCountDownListener taken by the other requestSpeakApply.
     */
    void requestSpeakApply();

    void requestSwitchPresenter(String userId);

    /**
     * 多摄像头（只用于h5切换摄像头）
     * @param index
     * @return
     */
    Observable<String> getObservableOfAsCameraUrl(int index);

    /**
     * 房间外接摄像头
     */
    boolean enableAttachPhoneCamera();

    /**
     * Boolean stream tied to the extra camera; its String URL stream is fetched per camera index.
     */
    Observable<Boolean> getObservableOfStopAsCamera();

    boolean isReplacedUser();

    IUserModel getReplacedUser();

    /**
     * 学生端的绘图权限变化
     */
    Observable<Boolean> getPublishSubjectOfStudentDrawingAuth();

    /**
     * 当前老师和助教用户的绘图权限和发布
     */
    Observable<Boolean> getPublishSubjectOfDrawingAuth();

    /**
     * Synchronous drawing-permission flag beside the two Boolean drawing-auth streams above.
     */
    boolean getDrawingAuth();

    /**
     * Returns a Set of String, so each entry appears once.
     */
    Set<String> getStudentsDrawingAuthSet();

    boolean isPresenterUser(IUserModel iUserModel);

    /**
     * Audio and video are separate flags, so one can be changed without the other; a boolean is
     * returned.
     */
    boolean controlRemoteUser(String userId, boolean audio, boolean video);

    /**
     * 学生授权绘图
     *
     * @param authorized true授权绘图，false关闭绘图权限
     * @param userId     对应用户id
     */
    LPError requestStudentDrawingAuthChange(boolean authorized, String userId);


    // 获取长时间在场(指的是活跃状态)的用户信息
    List<IMediaModel> getActiveUserList();

    // 镜像模式切换
    void requestMirrorModeSwitch(String action, String model, boolean horizontal, boolean vertical);
    /**
     * Takes only the two orientation flags, whereas requestMirrorModeSwitch also takes action and
     * model strings.
     */
    void requestMirrorModeAllSwitch(boolean horizontal, boolean vertical);
    /**
     * Returns IMediaModel entries, as getActiveUserList above does.
     */
    List<IMediaModel> getSpeakQueueList();


    /**
     * The invite kind is passed as a bare int.
     */
    void sendSpeakInvite(int type);

    Observable<LPSpeakInviteModel> getObservableOfSpeakInvite();

    Observable<LPSpeakInviteConfirmModel> getObservableOfSpeakInviteRes();

    /**
     * Takes a String id; disagreeSpeakApply below takes the same parameter.
     */
    void agreeSpeakApply(String id);

    void disagreeSpeakApply(String id);

    /**
     * Takes a userId String and returns nothing.
     */
    void closeOtherSpeak(String userId);

    /**
     * @param sendStatus   false拒绝  true同意
     * @param restoreMedia true 正常情况
     */
    @Deprecated
    void controlRemoteSpeak(String userId, boolean sendStatus, boolean restoreMedia);

    /**
     * Stream form of the flag set through setWebrtcMode below.
     */
    Observable<Boolean> getObservableOfWebrtcMode();

    void setWebrtcMode(boolean isWebrtcMode);

    /**
     * Stream form of enableWarmingUpVideo below.
     */
    Observable<Boolean> getObservableOfEnableWarmingUpVideo();

    boolean enableWarmingUpVideo();

    /**
     * Declared with no arguments and no return value.
     */
    void destroy();

}
