/*
 * Declares the classroom tools view model contract. It covers lotteries, attention detection, web
 * pages, bonus points, question and snippet publishing, answering, answer racing, timers, group
 * awards, PK voting and roll call. Most features pair a request method with an Observable that
 * emits the matching model. A few also offer a synchronous cached getter, such as getWebPageInfo,
 * getAwardGroupMap and getCacheRollCallResult. Apart from sendLotteryResult, which returns an
 * Observable, requests are void or return an LPError or boolean directly.
 */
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

import io.reactivex.Observable;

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
     * The two attention streams emit different types: a String and an LPJsonModel.
     */
    Observable<LPLotteryResultModel> getObservableOfLottery();
    Observable<String> getObservableOfAttentionAlert();
    Observable<LPJsonModel> getObservableOfAttentionDetection();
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
     * End event of the attention feature, as LPAttentionEndModel.
     */
    Observable<LPAttentionEndModel> getObservableOfAttentionEnd();


    /**
     * Synchronous getter paired with the LPWebPageInfoModel stream below.
     */
    LPWebPageInfoModel getWebPageInfo();
    Observable<LPWebPageInfoModel> getObservableOfWebPageInfo();

    /**
     * Stream counterpart of requestComponentDestroy, which takes a ComponentType.
     */
    Observable<LPComponentDestroyModel> getObservableOfComponentDestroy();

    /**
     * Bonus-point flag; the points-added stream emits Integer.
     */
    boolean enableUseBonusPoints();

    Observable<Integer> getObservableOfBonusPointsAdd();

    /**
     * Takes a BonusPointType plus an int count.
     */
    void requestBonusPointsRankList(LPConstants.BonusPointType type, int count);

    /**
     * Rank list and remaining-points updates are separate streams with different models.
     */
    Observable<LPBonusPointsRankList> getObservableOfBonusPointsRankList();
    Observable<LPBonusPointRemain> getObservableOfBonusPointsRemainUpdate();

    /**
     * 老师主持人轮播题目
     * @param reqModel
     */
    void requestQuestionPub(LPQuestionPubTriggerModel reqModel);

    /**
     * 获取问题发布
     * @return
     */
    Observable<LPQuestionPubModel> getObservableOfQuestionPub();

    /**
     * 同步本地题目(用户进入自动发送的消息)
     * @param reqModel
     * @return
     */
    LPError requestQuestionPullReq(LPQuestionPullReqModel reqModel);
    /**
     * Counterpart of requestQuestionPullReq above, which returns LPError rather than void.
     */
    Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes();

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
    Observable<LPQuestionSendModel> getObservableOfQuestionSendRes();

    /**
     * Takes only a ComponentType, matching the model type of getObservableOfComponentDestroy.
     */
    void requestComponentDestroy(LPConstants.ComponentType componentType);


    /**
     * 管理员发布答案片段
     * @param reqModel
     */
    void requestSnippetPublish(LPSnippetPublishModel reqModel);
    /**
     * Stream counterpart of requestSnippetPublish, emitting the same model type it takes.
     */
    Observable<LPSnippetPublishModel> getObservableOfSnippetPublish();

    /**
     * 用户同步自己本地的问题debug 片段
     * @param reqModel
     */
    void requestSnippetPullReq(LPSnippetPullReqModel reqModel);
    /**
     * Pull-all request with no arguments, whose stream below emits a List, while the single pull
     * yields one LPSnippetPullResModel.
     */
    void requestSnippetPullAllReq();
    Observable<List<LPSnippetPullResModel>> getObservableOfSnippetPullAllRes();

    /**
     * 向user回应当前问题片段所有内容
     * @return
     */
    Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes();

    /**
     * 用户同步或参与题目（统一都是此接口）
     * @param reqModel
     */
    void requestSnippetSubmit(LPSnippetSubmitModel reqModel);
    /**
     * Emits the same LPSnippetSubmitModel that requestSnippetSubmit takes.
     */
    Observable<LPSnippetSubmitModel> getObservableOfSnippetSubmit();

    /**
     * Shares LPSnippetSubmitModel with submit but has its own request and stream.
     */
    void requestSnippetParticipate(LPSnippetSubmitModel reqModel);
    Observable<LPSnippetSubmitModel> getObservableOfSnippetParticipate();

    /**
     * Live and cached view updates both use LPDocViewUpdateModel, each with its own request and
     * stream.
     */
    void requestSnippetViewUpdate(LPDocViewUpdateModel reqModel);
    void requestSnippetViewUpdateCache();
    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache();
    Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate();

    /**
     * 发起答题
     * @param reqModel
     */
    void requestAnswerStart(LPAnswerModel reqModel);

    /**
     * 答案更新
     * @return
     */
    Observable<LPAnswerModel> getObservableOfAnswerUpdate();

    /**
     * 收到答案开始
     * @return
     */
    Observable<LPAnswerModel> getObservableOfAnswerStart();

    /**
     * 客户端 提交答案或学生更改答案，进度也会获取实时更新
     * @param reqModel 文字和图片答案数组组成的对象
     */
    boolean submitAnswers(LPAnswerModel reqModel);

    /**
     * Overload adding a phoneCount long; the parameter named url is an LPAnswerModel, not a
     * string.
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
    Observable<LPAnswerEndModel> getObservableOfAnswerEnd();
    /**
     * Takes phone info as a String; the reply stream emits a Map keyed by Object to
     * LPAnswerRecordModel.
     */
    void requestAnswerPullReq(String phoneInfo);
    Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes();

    /**
     * 主动请求
     * @param duration
     */
    void requestAnswerRacerStart(int duration);
    /**
     * Start stream for the racer; requestAnswerRacerStart takes an int duration.
     */
    Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart();

    /**
     * @param user 参与抢答的用户
     */
    void requestAnswerRacerParticipate(IUserModel user);
    /**
     * End stream; requestAnswerRacerEnd below takes a boolean result.
     */
    Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd();
    void requestAnswerRacerEnd(boolean result);

    /**
     * Plain timer start with an LPTimerModel, separate from the BJTimer methods below.
     */
    void requestTimerStart(LPTimerModel timerModel);
    Observable<LPTimerModel> getObservableOfTimerStart();

    /**
     * Takes the remaining time and the total time as longs plus a start flag; pause below has the
     * same shape.
     */
    void requestBJTimerStart(long timeRemain, long timerTotal, boolean isStart);
    Observable<LPBJTimerModel> getObservableOfBJTimerStart();

    void requestBJTimerPause(long timeRemain, long timerTotal, boolean isPause);
    /**
     * Pause events use LPBJTimerModel, as start does.
     */
    Observable<LPBJTimerModel> getObservableOfBJTimerPause();

    /**
     * End takes no arguments, and its stream emits a Boolean rather than an LPBJTimerModel.
     */
    void requestBJTimerEnd();
    Observable<Boolean> getObservableOfBJTimerEnd();

    // 网页相关，教师请求开始打开网页
    void requestOpenWebPage(LPWebPageInfoModel linkUrl);
    // 口令抽奖
    void requestCommandLottery(String voiceId);
    /**
     * Command lottery start stream; requestCommandLottery takes a voiceId String.
     */
    Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart();
    /**
     * Revoke request with no arguments; its stream emits LPDataUserModel.
     */
    void requestTimerRevoke();
    Observable<LPDataUserModel> getObservableOfTimerRevoke();
    /**
     * Timer cache request with no arguments and no return value.
     */
    void requestTimerCache();

    /**
     * Group award info and per-group award each have a request and a stream; requestGroupAward
     * takes an int rank and a String group id.
     */
    void requestGroupInfoAward();
    Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward();
    void requestGroupAward(int rank, String groupId);
    Observable<LPGroupAwardModel> getObservableOfGroupAward();
    /**
     * Boolean stream with no paired request in this interface.
     */
    Observable<Boolean> getObservableOfQuestionForbidStatus();

    /**
     *
     * @param docViewUpdateModel 网页更新信息
     */
    void requestWebpageUpdate(LPDocViewUpdateModel docViewUpdateModel);
    /**
     * Stream counterpart of requestWebpageUpdate, with the same model type.
     */
    Observable<LPDocViewUpdateModel> getObservableOfWebpageUpdate();

    /**
     * 请求点名
     * @param time
     */
    void startRollCall(long time);

    /**
     * Roll call uses a listener setter instead of a stream, beside startRollCall(long).
     */
    void setOnRollCallListener(OnPhoneRollCallListener listener);
    /**
     * PK voting takes a userId; the status and vote streams emit LPPKStatusModel and a List of
     * LPVoteUserModel.
     */
    void requestPKVote(String userId);
    void requestPKStatus();
    Observable<LPPKStatusModel> getObservableOfPKStatus();
    Observable<List<LPVoteUserModel>> getObservableOfPKVote();
    /**
     * Roll-call result comes both as a stream and as a cached synchronous getter.
     */
    boolean enableAssistantRollCall();
    Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult();
    LPRoomRollCallResultModel getCacheRollCallResult();


    /**
     * 发送抽奖结果
     * @param lotteryId 抽奖id
     * @param userId 用户id
     * @param mLotteryResult 抽奖结果
     */
    Observable<LPShortResult> sendLotteryResult(long lotteryId, String userId, String mLotteryResult);

    /**
     * start and destroy are both declared with no arguments.
     */
    void start();

    void destroy();

}
