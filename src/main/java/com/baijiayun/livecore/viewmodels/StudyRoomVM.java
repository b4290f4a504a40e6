/*
 * Declares the study-room view model contract. It covers mode and feature flags, switching the
 * room mode, and a tutor apply, cancel, agree, disagree and end cycle. It also covers hang-up,
 * questions and answers, study-time ranking and room notes. State comes back as booleans, enums
 * and lists, and server events come as Observables. Several data sets pair a void request with a
 * stream and a cached getter.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnCountDownListener;
import com.baijiayun.livecore.models.LPStudyReEnterInfo;
import com.baijiayun.livecore.models.LPStudyRoomHangUp;
import com.baijiayun.livecore.models.LPStudyRoomNote;
import com.baijiayun.livecore.models.LPStudyRoomQuestionModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorAnswerModel;
import com.baijiayun.livecore.models.LPStudyRoomTutorModel;
import com.baijiayun.livecore.models.LPStudyUserStatus;

import io.reactivex.Observable;

import java.util.List;

/**
 * desc: 自习室
 *
 */

public interface StudyRoomVM {

    /**
     * Separate boolean flags, each read independently; their relation is not shown here.
     */
    boolean isStudyRoom();

    boolean enableTutorMode();

    boolean enableSingleTutor();

    /**
     * 老师配置是否允许学生切换来自 tutor 老师的讨论和选题
     * @return
     */
    boolean isFromTutorOutside();

    /**
     * Current mode as an enum; switchStudyRoomMode and getObservableOfStudyRoomSwitch use the same
     * StudyRoomMode type.
     */
    LPConstants.StudyRoomMode getStudyRoomMode();

    boolean enableTutorOutside();

    boolean enableDiscussMode();

    /**
     * 通知服务端 切换自习室模式
     * @param mode
     */
    void switchStudyRoomMode(LPConstants.StudyRoomMode mode);

    /**
     * 向tutor老师请求 用于脱离组件
     * @param color
     */
    void requestTutorApply(String color, int taskId, OnCountDownListener listener);

    /**
     * 取消请求
     * @param color
     */
    void cancelTutorApply(String color);

    /**
     * tutor 是否同意脱离用戶
     * @param result
     */
    void agreeTutorApply(String result);

    /**
     * Counterpart to agreeTutorApply, taking the same String result parameter.
     */
    void disagreeTutorApply(String result);

    /**
     * 主动结束
     */
    void requestTutorEnd(String userId);

    /**
     * Declared with no arguments and no return value.
     */
    void start();


    /**
     * The tutor group is offered three ways: this stream, a void request and a synchronous
     * current-list getter.
     */
    Observable<List<LPStudyRoomTutorModel>> getObservableOfStudyRoomTutorGroup();
    void requestTutorGroup();
    List<LPStudyRoomTutorModel> getStudyRoomCurrentTutorGroup();
    /**
     * 学生发起的申请脱离tutor房间
     * @return
     */
    Observable<LPStudyRoomTutorModel> getObservableOfStuTutorApply();

    /**
     * tutor老师响应的申请学生脱离tutor房间
     * @return
     */
    Observable<Boolean> getObservableOfTutorClose();

    /**
     * 响应来自 tutor 老师的申请
     * @return
     */
    Observable<LPStudyRoomTutorModel> getObservableOfTutorApplyResponse();

    /**
     * tutor老师给学生的答复
     * @return
     */
    Observable<LPStudyRoomTutorAnswerModel> getObservableOfTutorAnswer();

    /**
     * tutor 老师抓人到tutor房间
     * @return
     */
    Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorStart();

    /**
     * tutor老师让学生从tutor房间回来
     * @return
     */
    Observable<LPStudyRoomTutorModel> getObservableOfStudyRoomTutorEnd();
    /**
     * Emits the StudyRoomMode enum that getStudyRoomMode returns synchronously.
     */
    Observable<LPConstants.StudyRoomMode> getObservableOfStudyRoomSwitch();


    /**
     * 刷新数据
     */
    void requestActiveUserStatus();

    // 返回用户状态
    Observable<List<LPStudyUserStatus>> getObservableOfActiveUserStatus();
    // 挂起视频
    void requestHangUp(boolean isHangup, String userId);
    /**
     * Emits LPStudyRoomHangUp, while requestHangUp takes a flag and a userId.
     */
    Observable<LPStudyRoomHangUp> getObservableOfHangUp();

    // 提交问题
    Observable<Boolean> getObservableOfSubmitQuestion(List<String> url, String content, List<String> tag);
    /**
     * 所有问题列表
     * @return
     */
    Observable<List<LPStudyRoomQuestionModel>> getObservableOfQuestionAndAnswerList();

    /**
     * 发送回答
     * @return
     */
    Observable<LPStudyRoomQuestionModel> getObservableOfQuestionNotAnswer();

    /**
     * 撤回问题
     * @return
     */
    Observable<Boolean> getObservableOfRecallQuestion();


    /**
     * 请学习分钟排名
     */
    void requestTimeRank();

    // 返回学习时长排名
    Observable<List<LPStudyUserStatus>> getObservableOfTimeRank();
    /**
     * Synchronous counterpart of getObservableOfTimeRank, with the same element type.
     */
    List<LPStudyUserStatus> getTimeRankList();

    /**
     * 学习室结束时间
     * @return
     */
    Observable<LPStudyRoomNote> getObservableOfStudyRoomNote();

    /**
     * Emits LPStudyReEnterInfo values.
     */
    Observable<LPStudyReEnterInfo> getObservableOfReEnterInfo();

    /**
     * Declared with no arguments and no return value.
     */
    void destroy();
}
