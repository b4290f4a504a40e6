package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAttentionAlertModel;
import com.baijiayun.livecore.models.LPAttentionEndModel;
import com.baijiayun.livecore.models.LPBJTimerModel;
import com.baijiayun.livecore.models.LPBonusPointRemain;
import com.baijiayun.livecore.models.LPBonusPointsRankList;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPComponentDestroyModel;
import com.baijiayun.livecore.models.LPDataUserModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPGroupAwardModel;
import com.baijiayun.livecore.models.LPGroupInfoAwardModel;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.models.LPPKStatusModel;
import com.baijiayun.livecore.models.LPQuestionPubModel;
import com.baijiayun.livecore.models.LPQuestionPubTriggerModel;
import com.baijiayun.livecore.models.LPQuestionPullReqModel;
import com.baijiayun.livecore.models.LPQuestionPullResModel;
import com.baijiayun.livecore.models.LPQuestionSendModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPSnippetPublishModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVoteUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import g.a.n;

import java.util.List;
import java.util.Map;

/**
 * desc:各种功能工具（top bar什么）
 *
 */
public interface ToolBoxVM {

    /**
     * 分组奖励记录
     * @return
     */
    Map<Integer, Integer> getAwardGroupMap();
    /**
     * Emits each lottery result; sendLotteryResult posts one.
     */
    n<LPLotteryResultModel> getObservableOfLottery();
    /**
     * Attention alerts given as plain strings; getObservableOfAttentionDetection carries JSON.
     */
    n<String> getObservableOfAttentionAlert();
    /**
     * JSON results of the checks that requestAttentionDetection starts.
     */
    n<LPJsonModel> getObservableOfAttentionDetection();
    /**
     *
     * @param count 当前的sec值
     */
    void requestAttentionDetection(long count);

    /**
     * 专注度上报
     */
    void requestAttentionReport(boolean isReport, LPUserModel userModel);
    // 专注度提醒
    void requestAttendtionAlert(LPAttentionAlertModel result);
    /**
     * Emits when an attention check ends.
     */
    n<LPAttentionEndModel> getObservableOfAttentionEnd();


    /**
     * Last page info kept, read without subscribing; the observable below gives updates.
     */
    LPWebPageInfoModel getWebPageInfo();
    n<LPWebPageInfoModel> getObservableOfWebPageInfo();

    /**
     * Emits when a component is destroyed, including those closed by requestComponentDestroy.
     */
    n<LPComponentDestroyModel> getObservableOfComponentDestroy();

    /**
     * Check this first; the bonus-point calls below are tied to it.
     */
    boolean enableUseBonusPoints();

    /**
     * Each emission carries the points added, as an Integer.
     */
    n<Integer> getObservableOfBonusPointsAdd();

    /**
     * count sets how many entries of the given kind the rank list should hold.
     */
    void requestBonusPointsRankList(LPConstants.BonusPointType type, int count);

    n<LPBonusPointsRankList> getObservableOfBonusPointsRankList();
    n<LPBonusPointRemain> getObservableOfBonusPointsRemainUpdate();

    /**
     * 老师主持人轮播题目
     * @param reqModel
     */
    void requestQuestionPub(LPQuestionPubTriggerModel reqModel);

    /**
     * 获取问题发布
     * @return
     */
    n<LPQuestionPubModel> getObservableOfQuestionPub();

    /**
     * 同步本地题目(用户进入自动发送的消息)
     * @param reqModel
     * @return
     */
    LPError requestQuestionPullReq(LPQuestionPullReqModel reqModel);
    /**
     * Reply to requestQuestionPullReq.
     */
    n<LPQuestionPullResModel> getObservableOfQuestionPullRes();

    /**
     * host 发表聊天内容给每一个用户，让他们回答
     * @param s
     * @return
     */
    LPError requestQuestionSend(String s);

    /**
     * 来自host的答案直接推送到
     * @return
     */
    n<LPQuestionSendModel> getObservableOfQuestionSendRes();

    /**
     * Asks for the component of this type to be closed for the room.
     */
    void requestComponentDestroy(LPConstants.ComponentType componentType);


    /**
     * 管理员发布答案片段
     * @param reqModel
     */
    void requestSnippetPublish(LPSnippetPublishModel reqModel);
    /**
     * Emits answer snippets that the host published.
     */
    n<LPSnippetPublishModel> getObservableOfSnippetPublish();

    /**
     * 用户同步自己本地的问题debug 片段
     * @param reqModel
     */
    void requestSnippetPullReq(LPSnippetPullReqModel reqModel);
    /**
     * Pulls every snippet; the reply comes as one list through getObservableOfSnippetPullAllRes.
     */
    void requestSnippetPullAllReq();
    n<List<LPSnippetPullResModel>> getObservableOfSnippetPullAllRes();

    /**
     * 向user回应当前问题片段所有内容
     * @return
     */
    n<LPSnippetPullResModel> getObservableOfSnippetPullRes();

    /**
     * 用户同步或参与题目（统一都是此接口）
     * @param reqModel
     */
    void requestSnippetSubmit(LPSnippetSubmitModel reqModel);
    /**
     * Emits snippet submissions sent with requestSnippetSubmit.
     */
    n<LPSnippetSubmitModel> getObservableOfSnippetSubmit();

    /**
     * Joining a snippet, kept apart from submitting one though it uses the same model.
     */
    void requestSnippetParticipate(LPSnippetSubmitModel reqModel);
    n<LPSnippetSubmitModel> getObservableOfSnippetParticipate();

    /**
     * Sends a view update; requestSnippetViewUpdateCache asks for the cached one instead.
     */
    void requestSnippetViewUpdate(LPDocViewUpdateModel reqModel);
    /**
     * Reply arrives through getObservableOfSnippetViewUpdateCache, not through
     * getObservableOfSnippetViewUpdate.
     */
    void requestSnippetViewUpdateCache();
    /**
     * Cached view state, for users who enter later.
     */
    n<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache();
    /**
     * Live view updates.
     */
    n<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate();

    /**
     * 发起答题
     * @param reqModel
     */
    void requestAnswerStart(LPAnswerModel reqModel);

    /**
     * 答案更新
     * @return
     */
    n<LPAnswerModel> getObservableOfAnswerUpdate();

    /**
     * 收到答案开始
     * @return
     */
    n<LPAnswerModel> getObservableOfAnswerStart();

    /**
     * 客户端 提交答案或学生更改答案，进度也会获取实时更新
     * @param reqModel 文字和图片答案数组组成的对象
     */
    boolean submitAnswers(LPAnswerModel reqModel);

    /**
     * Overload that also passes phoneCount; the same count is given to requestAnswerEnd.
     */
    boolean submitAnswers(LPAnswerModel url, long phoneCount);

    /**
     * 请求结束答题
     */
    void requestAnswerEnd(boolean stop, long phoneCount);

    /**
     * 答案结束
     * @return
     */
    n<LPAnswerEndModel> getObservableOfAnswerEnd();
    /**
     * Asks for answer records; the reply is a map keyed by Object.
     */
    void requestAnswerPullReq(String phoneInfo);
    /**
     * Records sent in reply to requestAnswerPullReq.
     */
    n<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes();

    /**
     * 主动请求
     * @param duration
     */
    void requestAnswerRacerStart(int duration);
    /**
     * Emits when a race to answer starts.
     */
    n<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();

    /**
     * @param user 参与抢答的用户
     */
    void requestAnswerRacerParticipate(IUserModel user);
    /**
     * Emits the end of the race to answer and its result.
     */
    n<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();
    /**
     * Ends the race to answer with the given result flag.
     */
    void requestAnswerRacerEnd(boolean result);

    /**
     * Plain timer start; the BJTimer calls below form a separate set.
     */
    void requestTimerStart(LPTimerModel timerModel);
    /**
     * Emits timers started by requestTimerStart.
     */
    n<LPTimerModel> getObservableOfTimerStart();

    /**
     * Remaining and total time are passed together, so that listeners can show both.
     */
    void requestBJTimerStart(long timeRemain, long timerTotal, boolean isStart);
    /**
     * Emits each BJTimer start.
     */
    n<LPBJTimerModel> getObservableOfBJTimerStart();

    /**
     * Sends both times again, so a resumed timer goes on from timeRemain.
     */
    void requestBJTimerPause(long timeRemain, long timerTotal, boolean isPause);
    /**
     * Emits each BJTimer pause or resume.
     */
    n<LPBJTimerModel> getObservableOfBJTimerPause();

    /**
     * Stops the BJTimer; listeners get the end through getObservableOfBJTimerEnd.
     */
    void requestBJTimerEnd();
    /**
     * Emits when the BJTimer ends.
     */
    n<Boolean> getObservableOfBJTimerEnd();

    // 网页相关，教师请求开始打开网页
    void requestOpenWebPage(LPWebPageInfoModel linkUrl);
    // 口令抽奖
    void requestCommandLottery(String voiceId);
    /**
     * Emits when a lottery by spoken phrase starts.
     */
    n<LPCommandLotteryModel> getObservableOfCommandLotteryStart();
    /**
     * Withdraws the running timer.
     */
    void requestTimerRevoke();
    /**
     * Emits the user data tied to a timer being withdrawn.
     */
    n<LPDataUserModel> getObservableOfTimerRevoke();
    /**
     * Asks for the cached timer state.
     */
    void requestTimerCache();

    /**
     * Asks for group award data; the reply comes through getObservableOfGroupInfoAward.
     */
    void requestGroupInfoAward();
    n<LPGroupInfoAwardModel> getObservableOfGroupInfoAward();
    /**
     * Gives an award to the group with this id at the given rank.
     */
    void requestGroupAward(int rank, String groupId);
    /**
     * Emits group awards given with requestGroupAward.
     */
    n<LPGroupAwardModel> getObservableOfGroupAward();
    /**
     * Emits whether asking questions is forbidden.
     */
    n<Boolean> getObservableOfQuestionForbidStatus();

    /**
     *
     * @param docViewUpdateModel 网页更新信息
     */
    void requestWebpageUpdate(LPDocViewUpdateModel docViewUpdateModel);
    /**
     * Emits web page updates sent by requestWebpageUpdate.
     */
    n<LPDocViewUpdateModel> getObservableOfWebpageUpdate();

    /**
     * 请求点名
     * @param time
     */
    void startRollCall(long time);

    /**
     * The listener is where roll calls started by startRollCall report back.
     */
    void setOnRollCallListener(OnPhoneRollCallListener listener);
    /**
     * Votes for this user in a PK round.
     */
    void requestPKVote(String userId);
    /**
     * Asks for the PK status; the reply comes through getObservableOfPKStatus.
     */
    void requestPKStatus();
    /**
     * Emits PK status.
     */
    n<LPPKStatusModel> getObservableOfPKStatus();
    /**
     * Emits the PK vote list.
     */
    n<List<LPVoteUserModel>> getObservableOfPKVote();
    /**
     * Whether an assistant may start a roll call.
     */
    boolean enableAssistantRollCall();
    /**
     * Emits each roll-call result; getCacheRollCallResult gives the last one kept.
     */
    n<LPRoomRollCallResultModel> getObservableOfRollCallResult();
    /**
     * Last roll-call result kept, read without a request.
     */
    LPRoomRollCallResultModel getCacheRollCallResult();


    /**
     * 发送抽奖结果
     * @param lotteryId 抽奖id
     * @param userId 用户id
     * @param mLotteryResult 抽奖结果
     */
    n<LPShortResult> sendLotteryResult(long lotteryId, String userId, String mLotteryResult);

    /**
     * Begins the subscriptions; observables may emit nothing before this call.
     */
    void start();

    /**
     * Ends this view model; observables taken from it should not be used after this call.
     */
    void destroy();

}
