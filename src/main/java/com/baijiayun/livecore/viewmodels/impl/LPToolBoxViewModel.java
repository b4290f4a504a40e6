/*
 * Gives the live-room toolbox features one view-model facade: attention checks, the classroom
 * timers, answer sheets and the answer racer, snippets, bonus points, lotteries, roll call, web
 * pages and questions. Most getters pass through streams owned by the SDK context's global view
 * model or room server, sometimes filtered or mapped on the way. The snippet, answer-racer and
 * bonus-point responses are instead read straight off the room WebSocket by message type, through
 * emitters that are built on first use and then kept in fields. Request methods either call the
 * same context services or build a JSON object carrying a message_type and send it through the
 * room server. Several paths branch on the user's role, on partner config flags, or on whether the
 * room counts as a normal environment.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.text.TextUtils;

import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.listener.OnPhoneRollCallListener;
import com.baijiayun.livecore.models.LPAnswerEndModel;
import com.baijiayun.livecore.models.LPAnswerModel;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPAnswerRacerStartModel;
import com.baijiayun.livecore.models.LPAnswerRecordModel;
import com.baijiayun.livecore.models.LPAnswerSheetModel;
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
import com.baijiayun.livecore.models.LPSnippetPullAllResModel;
import com.baijiayun.livecore.models.LPSnippetPullReqModel;
import com.baijiayun.livecore.models.LPSnippetPullResModel;
import com.baijiayun.livecore.models.LPSnippetSubmitModel;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPVoteUserModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.LPWSServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPObservable;
import com.baijiayun.livecore.utils.LPWSResponseEmitter;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Holds no room state of its own beyond the cached response observables, so every call reads the
 * current context; a change to role, group or config takes effect on the next call.
 */
public class LPToolBoxViewModel extends LPBaseViewModel implements ToolBoxVM {

    //region private value

    protected static final String LP_WS_KEY_MESSAGE_TYPE = "message_type";
    //snippet
    private static final String SNIPPET_PUBLISH_TRIGGER = "snippet_publish_trigger";
    /**
     * Outgoing snippet requests use the *_TRIGGER names, while the matching responses are observed
     * under the names without the suffix, e.g. requestSnippetPublish sends snippet_publish_trigger
     * and getObservableOfSnippetPublish listens for snippet_publish.
     */
    private static final String SNIPPET_PUBLISH = "snippet_publish";
    private static final String SNIPPET_PARTICIPATE_TRIGGER = "snippet_participate_trigger";
    private static final String SNIPPET_PARTICIPATE = "snippet_participate";
    private static final String SNIPPET_SUBMIT_TRIGGER = "snippet_submit_trigger";
    private static final String SNIPPET_SUBMIT = "snippet_submit";
    /**
     * The pull requests and their responses form pairs: requestSnippetPullReq and
     * requestSnippetPullAllReq send the *_REQ names, and the *_RES observables deliver the
     * answers.
     */
    private static final String SNIPPET_PULL_REQ = "snippet_pull_req";
    private static final String SNIPPET_PULL_RES = "snippet_pull_res";
    /**
     * Serves as a broadcast key, used both to send a view update and to ask for its cached value.
     */
    private static final String SNIPPET_VIEW_UPDATE = "snippet_view_update";
    private static final String SNIPPET_PULL_ALL_REQ = "snippet_pull_all_req";
    private static final String SNIPPET_PULL_ALL_RES = "snippet_pull_all_res";
    //answer racer
    private static final String ANSWER_RACER_START_TRIGGER = "answer_racer_start_trigger";
    /**
     * Teachers send the start and end triggers, any user may send the participate trigger, and
     * only the start and end responses are observed here.
     */
    private static final String ANSWER_RACER_START = "answer_racer_start";
    private static final String ANSWER_RACER_PARTICIPATE_TRIGGER = "answer_racer_participate_trigger";
    private static final String ANSWER_RACER_END_TRIGGER = "answer_racer_end_trigger";
    private static final String ANSWER_RACER_END = "answer_racer_end";
    //timer
    private static final String TIMER_ACTION_START = "start";
    private static final String TIMER_ACTION_PAUSE = "pause";
    private static final String TIMER_ACTION_STOP = "stop";
    //bonus points
    private final static String BONUS_POINTS_RANK_LIST_REQ = "bonus_points_rank_list_req";
    private final static String BONUS_POINTS_RANK_LIST_RES = "bonus_points_rank_list_res";
    private final static String BONUS_POINTS_ADD = "bonus_points_add";
    private final static String BONUS_POINTS_REMAIN_UPDATE = "bonus_points_remain_update";

    /**
     * Built lazily by the matching getter the first time it is called, then reused, so repeated
     * getter calls share one emitter per message type instead of registering a new one each time.
     */
    private Observable<LPSnippetPublishModel> snippetPublishObservable;
    private Observable<LPSnippetSubmitModel> snippetParticipateObservable;
    private Observable<LPSnippetSubmitModel> snippetSubmitObservable;
    private Observable<LPSnippetPullResModel> snippetPullResObservable;
    private Observable<LPSnippetPullAllResModel> snippetPullAllResObservable;

    private Observable<LPAnswerRacerStartModel> answerRacerStartObservable;
    private Observable<LPAnswerRacerEndModel> answerRacerEndObservable;

    private Observable<LPBonusPointsRankList> bonusPointsRankListObservable;
    private Observable<LPBonusPointRemain> bonusPointsRemainObservable;
    private Observable<LPJsonModel> bonusPointsAddObservable;

    //endregion

    //region life cycle
    public LPToolBoxViewModel(LPSDKContext lpSDKContext) {
        // The base class stores the SDK context; every method here reaches the room server, global
        // view model and configs through getLPSDKContext().
        super(lpSDKContext);
        // start() runs inside the constructor, so an override in a subclass runs before that
        // subclass's own field initializers have been applied.
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    //endregion

    //region Observable

    @Override
    public Observable<LPAttentionEndModel> getObservableOfAttentionEnd() {
        return getLPSDKContext().getRoomServer().getObservableOfAttentionEnd();
    }

    @Override
    public Observable<Boolean> getObservableOfBJTimerEnd() {
        // Three views share the one global timer stream: this one keeps only "stop" actions and
        // maps each to true, so subscribers learn that the timer ended but not with which model.
        return getLPSDKContext().getGlobalVM().getObservableOfBJTimer()
                .filter(LPToolBoxViewModel::isTimerStop)
                .map(LPToolBoxViewModel::alwaysTrue);
    }

    @Override
    public Observable<LPBJTimerModel> getObservableOfBJTimerPause() {
        // Passes through only the models whose action is "pause", with their current and total
        // values intact.
        return getLPSDKContext().getGlobalVM().getObservableOfBJTimer()
                .filter(LPToolBoxViewModel::isTimerPause);
    }

    @Override
    public Observable<LPBJTimerModel> getObservableOfBJTimerStart() {
        // Passes through only the models whose action is "start"; requestBJTimerStart sets that
        // action.
        return getLPSDKContext().getGlobalVM().getObservableOfBJTimer()
                .filter(LPToolBoxViewModel::isTimerStart);
    }

    @Override
    public Observable<LPComponentDestroyModel> getObservableOfComponentDestroy() {
        return getLPSDKContext().getGlobalVM().getObservableOfComponentDestroy();
    }

    @Override
    public Observable<String> getObservableOfAttentionAlert() {
        // Drops any alert whose recipient list does not hold the current user's number, then emits
        // only the alert text.
        return getLPSDKContext().getRoomServer().getObservableOfAttentionAlert()
                .filter(this::isAlertForCurrentUser)
                .map(LPToolBoxViewModel::getAlertContent);
    }

    @Override
    public Observable<LPJsonModel> getObservableOfAttentionDetection() {
        // Keeps only detection messages whose data carries "status" equal to 0; a missing status
        // or any other value is dropped.
        return getLPSDKContext().getRoomServer().getObservableOfAttentionDetection()
                .filter(LPToolBoxViewModel::isStatusZero);
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerStart() {
        // In a normal environment answers run through the global view model's answer-sheet
        // subject; otherwise the global view model's own answer-start stream is used. This branch
        // must match requestAnswerStart so that a sender and its subscribers use the same channel.
        if (isNormalRoomEnvironment()) {
            return getLPSDKContext().getGlobalVM().getPublishSubjectOfAnswerStart();
        } else {
            return getLPSDKContext().getGlobalVM().getObservableOfAnswerStart();
        }
    }

    @Override
    public Observable<Map<Object, LPAnswerRecordModel>> getObservableOfAnswerPullRes() {
        return getLPSDKContext().getGlobalVM().getObservableOfAnswerPullRes();
    }

    @Override
    public Observable<LPAnswerEndModel> getObservableOfAnswerEnd() {
        // Chooses the same way as getObservableOfAnswerStart and requestAnswerEnd, so the end
        // event arrives on the path that started the answer.
        if (isNormalRoomEnvironment()) {
            return getLPSDKContext().getGlobalVM().getPublishSubjectOfAnswerEnd();
        } else {
            return getLPSDKContext().getGlobalVM().getObservableOfAnswerEnd();
        }
    }

    @Override
    public Observable<LPPKStatusModel> getObservableOfPKStatus() {
        return getLPSDKContext().getGlobalVM().getObservableOfPKStatus();
    }

    @Override
    public Observable<Integer> getObservableOfBonusPointsAdd() {
        // Each call still returns a fresh filter/map chain over the cached emitter, so every
        // subscriber gets its own pipeline.
        if (bonusPointsAddObservable == null) {
            // The cast requires the room server to be an LPWSServer; any other implementation
            // fails here with ClassCastException.
            bonusPointsAddObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPJsonModel.class, BONUS_POINTS_ADD));
        }
        // Messages whose data lacks "points" are dropped; for data {"points": 5} the stream emits
        // the Integer 5.
        return bonusPointsAddObservable.filter(LPToolBoxViewModel::hasPoints)
                .map(LPToolBoxViewModel::getPoints);
    }

    @Override
    public Observable<LPBonusPointsRankList> getObservableOfBonusPointsRankList() {
        // Emits the response to requestBonusPointsRankList; the response is received through the
        // cached emitter, not returned by that call.
        if (bonusPointsRankListObservable == null) {
            bonusPointsRankListObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPBonusPointsRankList.class, BONUS_POINTS_RANK_LIST_RES));
        }
        return bonusPointsRankListObservable;
    }

    @Override
    public Observable<LPBonusPointRemain> getObservableOfBonusPointsRemainUpdate() {
        if (bonusPointsRemainObservable == null) {
            // Listens for remaining-points pushes; the emitter is shared by all later callers.
            bonusPointsRemainObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPBonusPointRemain.class, BONUS_POINTS_REMAIN_UPDATE));
        }
        return bonusPointsRemainObservable;
    }

    @Override
    public Observable<LPCommandLotteryModel> getObservableOfCommandLotteryStart() {
        return getLPSDKContext().getGlobalVM().getObservableOfCommandLotteryStart();
    }

    @Override
    public Observable<LPDataUserModel> getObservableOfTimerRevoke() {
        return getLPSDKContext().getGlobalVM().getObservableOfTimerRevoke();
    }

    @Override
    public Observable<LPTimerModel> getObservableOfTimerStart() {
        return getLPSDKContext().getGlobalVM().getObservableOfTimerStart();
    }

    @Override
    public Map<Integer, Integer> getAwardGroupMap() {
        return getLPSDKContext().getGlobalVM().getAwardGroupMap();
    }

    @Override
    public Observable<LPGroupInfoAwardModel> getObservableOfGroupInfoAward() {
        return getLPSDKContext().getGlobalVM().getObservableOfGroupInfoAward();
    }

    @Override
    public Observable<LPGroupAwardModel> getObservableOfGroupAward() {
        return getLPSDKContext().getGlobalVM().getObservableOfGroupAward();
    }

    @Override
    public Observable<LPAnswerModel> getObservableOfAnswerUpdate() {
        return getLPSDKContext().getGlobalVM().getObservableOfAnswerUpdate();
    }

    @Override
    public Observable<List<LPVoteUserModel>> getObservableOfPKVote() {
        return getLPSDKContext().getRoomServer().getObservableOfPKVote();
    }

    @Override
    public Observable<LPLotteryResultModel> getObservableOfLottery() {
        // Merges the standard and command lottery results into one stream and writes a debug log
        // of each result before delivering it; each call builds a new merged chain.
        return getLPSDKContext().getRoomServer().getObservableOfStandardLottery()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfCommandLottery())
                .doOnNext(LPToolBoxViewModel::logLotteryResult);
    }

    @Override
    public Observable<LPRoomRollCallResultModel> getObservableOfRollCallResult() {
        return getLPSDKContext().getGlobalVM().getObservableOfRollCallResult();
    }

    @Override
    public LPRoomRollCallResultModel getCacheRollCallResult() {
        return getLPSDKContext().getGlobalVM().getCacheRollCallResult();
    }

    //endregion

    @Override
    public boolean enableUseBonusPoints() {
        // Reads the room info flag on each call, so no value is cached here.
        return getLPSDKContext().getRoomInfo().enableUseBonusPoints;
    }

    @Override
    public boolean enableAssistantRollCall() {
        // Comes from the partner config rather than from room info, unlike the bonus-points flag
        // above.
        return getLPSDKContext().getPartnerConfig().enableAssistantRollCall;
    }

    @Override
    public Observable<List<LPSnippetPullResModel>> getObservableOfSnippetPullAllRes() {
        if (snippetPullAllResObservable == null) {
            // The raw response object is unwrapped into its snippet list for each subscriber; a
            // null list in the response would reach map as a null value.
            snippetPullAllResObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPSnippetPullAllResModel.class, SNIPPET_PULL_ALL_RES));
        }
        return snippetPullAllResObservable.map(LPToolBoxViewModel::getSnippetList);
    }

    @Override
    public Observable<LPSnippetPullResModel> getObservableOfSnippetPullRes() {
        if (snippetPullResObservable == null) {
            // Carries replies to requestSnippetPullReq.
            snippetPullResObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPSnippetPullResModel.class, SNIPPET_PULL_RES));
        }
        return snippetPullResObservable;
    }

    @Override
    public Observable<LPSnippetSubmitModel> getObservableOfSnippetSubmit() {
        if (snippetSubmitObservable == null) {
            // Snippet submit and participate responses share LPSnippetSubmitModel but are kept on
            // separate emitters keyed by different message types.
            snippetSubmitObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPSnippetSubmitModel.class, SNIPPET_SUBMIT));
        }
        return snippetSubmitObservable;
    }

    @Override
    public Observable<LPSnippetSubmitModel> getObservableOfSnippetParticipate() {
        if (snippetParticipateObservable == null) {
            snippetParticipateObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPSnippetSubmitModel.class, SNIPPET_PARTICIPATE));
        }
        return snippetParticipateObservable;
    }

    @Override
    public Observable<LPSnippetPublishModel> getObservableOfSnippetPublish() {
        if (snippetPublishObservable == null) {
            // Carries the snippet_publish message that answers requestSnippetPublish.
            snippetPublishObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPSnippetPublishModel.class, SNIPPET_PUBLISH));
        }
        return snippetPublishObservable;
    }

    @Override
    public Observable<LPAnswerRacerStartModel> getObservableOfAnswerRacerStart() {
        if (answerRacerStartObservable == null) {
            // Emits the start of an answer racer that a teacher or assistant triggered with
            // requestAnswerRacerStart.
            answerRacerStartObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPAnswerRacerStartModel.class, ANSWER_RACER_START));
        }
        return answerRacerStartObservable;
    }

    @Override
    public Observable<LPAnswerRacerEndModel> getObservableOfAnswerRacerEnd() {
        if (answerRacerEndObservable == null) {
            // Emits the end of the racer, which requestAnswerRacerEnd triggers.
            answerRacerEndObservable = LPObservable.create(new LPWSResponseEmitter<>((LPWSServer) getLPSDKContext().getRoomServer(),
                    LPAnswerRacerEndModel.class, ANSWER_RACER_END));
        }
        return answerRacerEndObservable;
    }

    @Override
    public Observable<LPWebPageInfoModel> getObservableOfWebPageInfo() {
        return getLPSDKContext().getGlobalVM().getObservableOfWebPageInfo();
    }

    @Override
    public LPWebPageInfoModel getWebPageInfo() {
        return getLPSDKContext().getGlobalVM().getWebPageInfo();
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfWebpageUpdate() {
        // The enableWebpageSynchronize flag is read for each item, so turning it off mid-session
        // silences later updates without resubscribing.
        return getLPSDKContext().getGlobalVM().getSubjectOfWebpageUpdate()
                .filter(this::isWebpageSynchronizeEnabled);
    }

    @Override
    public Observable<LPQuestionPubModel> getObservableOfQuestionPub() {
        return getLPSDKContext().getRoomServer().getObservableOfQuestionPub();
    }

    @Override
    public Observable<LPQuestionPullResModel> getObservableOfQuestionPullRes() {
        return getLPSDKContext().getRoomServer().getObservableOfQuestionPullRes();
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdate() {
        // The snippet view update stream is separate from the cache stream below, which carries
        // the replayed value asked for by requestSnippetViewUpdateCache.
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSnippetViewUpdate();
    }

    @Override
    public Observable<Boolean> getObservableOfQuestionForbidStatus() {
        return getLPSDKContext().getGlobalVM().getQuestionForbidStatus();
    }

    @Override
    public Observable<LPDocViewUpdateModel> getObservableOfSnippetViewUpdateCache() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectOfSnippetViewUpdateCache();
    }

    @Override
    public Observable<LPQuestionSendModel> getObservableOfQuestionSendRes() {
        return getLPSDKContext().getRoomServer().getObservableOfQuestionSendRes();
    }

    @Override
    public void requestAttendtionAlert(LPAttentionAlertModel model) {
        // Sent as is; unlike requestAttentionReport, nothing is added to the model first.
        getLPSDKContext().getRoomServer().requestAttentionAlert(model);
    }

    @Override
    public void requestAttentionReport(boolean status, LPUserModel model) {
        // Changes the caller's model by stamping it with the master info's user IP before sending,
        // so the caller's object is left holding the IP afterwards.
        model.ip = getLPSDKContext().getMasterInfo().userIp;
        getLPSDKContext().getRoomServer().requestAttentionReport(status, model);
    }

    @Override
    public void requestAttentionDetection(long timeOut) {
        getLPSDKContext().getRoomServer().requestAttentionDetection(timeOut);
    }

    @Override
    public void requestBJTimerEnd() {
        // Only action is set; current, total and type keep the defaults of a new LPBJTimerModel.
        LPBJTimerModel model = new LPBJTimerModel();
        model.action = TIMER_ACTION_STOP;
        getLPSDKContext().getGlobalVM().requestBJTimer(model);
    }

    @Override
    public void requestBJTimerPause(long time, long currentTime, boolean pushWeb) {
        LPBJTimerModel model = new LPBJTimerModel();
        // The time argument goes into current and currentTime into total, and type is the string
        // "1" when pushWeb is true, "0" otherwise.
        model.current = time;
        model.total = currentTime;
        model.type = pushWeb ? "1" : "0";
        model.action = TIMER_ACTION_PAUSE;
        getLPSDKContext().getGlobalVM().requestBJTimer(model);
    }

    @Override
    public void requestBJTimerStart(long time, long currentTime, boolean pushWeb) {
        LPBJTimerModel model = new LPBJTimerModel();
        // Start time is in whole seconds: 12,345 ms divides down to 12. The answer sheet in
        // requestAnswerStart stores milliseconds instead.
        model.startTimer = System.currentTimeMillis() / 1000;
        model.current = time;
        model.total = currentTime;
        model.type = pushWeb ? "1" : "0";
        model.action = TIMER_ACTION_START;
        getLPSDKContext().getGlobalVM().requestBJTimer(model);
    }

    @Override
    public void requestComponentDestroy(LPConstants.ComponentType componentType) {
        getLPSDKContext().getGlobalVM().requestComponentDestroy(componentType);
    }

    @Override
    public void requestAnswerPullReq(String questionId) {
        getLPSDKContext().getRoomServer().requestAnswerPullReq(questionId);
    }

    @Override
    public void requestPKVote(String voterId) {
        // The current user's number goes first as the voter identity, and the voterId argument
        // follows.
        getLPSDKContext().getRoomServer().requestPKVote(getLPSDKContext().getCurrentUser().getNumber(), voterId);
    }

    @Override
    public void requestPKStatus() {
        // Asks for the PK status as seen by the current user; the reply comes on
        // getObservableOfPKStatus.
        getLPSDKContext().getRoomServer().requestPKStatus(getLPSDKContext().getCurrentUser().getNumber());
    }

    @Override
    public void requestTimerRevoke() {
        getLPSDKContext().getGlobalVM().requestTimerRevoke();
    }

    @Override
    public void requestTimerStart(LPTimerModel model) {
        getLPSDKContext().getGlobalVM().requestTimerStart(model);
    }

    @Override
    public void requestTimerCache() {
        // Asks the server to replay the cached timer broadcast under the key tool_timer_cache.
        getLPSDKContext().getRoomServer().requestBroadcastCache("tool_timer_cache");
    }

    @Override
    public void requestGroupInfoAward() {
        getLPSDKContext().getRoomServer().requestGroupInfoAward();
    }

    @Override
    public void requestGroupAward(int target, String token) {
        getLPSDKContext().getRoomServer().requestGroupAward(target, token);
    }

    @Override
    public void requestOpenWebPage(LPWebPageInfoModel model) {
        getLPSDKContext().getGlobalVM().requestOpenWebPage(model);
    }

    @Override
    public void requestWebpageUpdate(LPDocViewUpdateModel model) {
        // Only a teacher or assistant broadcasts, and only while webpage sync is on; for anyone
        // else the call does nothing and reports nothing.
        if (getLPSDKContext().isTeacherOrAssistant() && getLPSDKContext().getPartnerConfig().enableWebpageSynchronize) {
            // The model is turned into a JSON object and sent under the key webpage_view_update,
            // which the getObservableOfWebpageUpdate side filters by the same config flag.
            getLPSDKContext().getRoomServer().requestBroadcastSend(
                    "webpage_view_update", LPJsonUtils.toJsonObject(model),
                    true, true
            );
        }
    }

    @Override
    public LPError requestQuestionSend(String text) {
        // Any validation error comes back as an LPError from the global view model, not by
        // exception.
        return getLPSDKContext().getGlobalVM().sendQuestion(text);
    }

    @Override
    public void requestQuestionPub(LPQuestionPubTriggerModel model) {
        getLPSDKContext().getRoomServer().requestQuestionPub(model);
    }

    @Override
    public LPError requestQuestionPullReq(LPQuestionPullReqModel model) {
        // Pulling questions requires enableLiveQuestionAnswer to be exactly 1; for any other value
        // the request is never sent and error code -29 is returned.
        if (getLPSDKContext().getPartnerConfig().enableLiveQuestionAnswer != 1) {
            return new LPError(-29, "没有更多问题信息");
        }
        // Overwrites the caller's model number with the current user's, so any number set by the
        // caller is lost.
        model.number = getLPSDKContext().getCurrentUser().getNumber();
        getLPSDKContext().getRoomServer().requestQuestionPullReq(model);
        // A null result means the request was sent; callers tell success from failure by checking
        // for null.
        return null;
    }

    @Override
    public void requestAnswerStart(LPAnswerModel model) {
        // In a normal environment the answer model is turned into an answer-sheet model and
        // started through the global view model; otherwise the model goes to the room server
        // unchanged.
        if (isNormalRoomEnvironment()) {
            LPAnswerSheetModel answerSheetModel = new LPAnswerSheetModel();
            answerSheetModel.isJudgement = model.isJudgement();
            // The countdown start is the local clock in milliseconds, paired with the model's
            // duration as the countdown length.
            answerSheetModel.startCountDownTime = System.currentTimeMillis();
            answerSheetModel.countDownTime = model.duration;
            answerSheetModel.desc = model.getDescription();
            answerSheetModel.options = model.options;
            getLPSDKContext().getGlobalVM().requestAnswerSheetStart(answerSheetModel);
        } else {
            getLPSDKContext().getRoomServer().requestAnswerStart(model);
        }
    }

    @Override
    public boolean submitAnswers(LPAnswerModel answerModel, long lastAnswerTime) {
        return getLPSDKContext().getGlobalVM().submitAnswers(answerModel, lastAnswerTime);
    }

    @Override
    public boolean submitAnswers(LPAnswerModel answerModel) {
        // Same as the two-argument form with a last answer time of 0.
        return getLPSDKContext().getGlobalVM().submitAnswers(answerModel, 0);

    }

    @Override
    public void requestAnswerEnd(boolean isRevoke, long serverCurrentTime) {
        // Must take the same branch as requestAnswerStart; in a normal environment isRevoke and
        // serverCurrentTime are not used.
        if (isNormalRoomEnvironment()) {
            getLPSDKContext().getGlobalVM().requestAnswerSheetEnd();
        } else {
            getLPSDKContext().getRoomServer().requestAnswerEnd(isRevoke, serverCurrentTime);
        }
    }

    @Override
    public void requestSnippetPullAllReq() {
        // The only fields are the user number and message type; the reply arrives through
        // getObservableOfSnippetPullAllRes.
        JsonObject object = new JsonObject();
        object.addProperty("user_number", getLPSDKContext().getCurrentUser().getNumber());
        object.addProperty(LP_WS_KEY_MESSAGE_TYPE, SNIPPET_PULL_ALL_REQ);
        getLPSDKContext().getRoomServer().sendRequest(object);
    }

    @Override
    public void requestSnippetViewUpdate(LPDocViewUpdateModel model) {
        // Students calling this send nothing; only a teacher or assistant broadcasts snippet view
        // changes.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            getLPSDKContext().getRoomServer().requestBroadcastSend(
                    SNIPPET_VIEW_UPDATE,
                    LPJsonUtils.toJsonObject(model),
                    true,
                    true);
        }
    }

    @Override
    public void requestSnippetViewUpdateCache() {
        getLPSDKContext().getRoomServer().requestBroadcastCache(SNIPPET_VIEW_UPDATE);
    }

    @Override
    public void requestBonusPointsRankList(LPConstants.BonusPointType type, int top) {
        JsonObject object = new JsonObject();
        // The enum's type string selects the ranking; top caps the list size, and the current
        // group id limits the ranking to that group.
        object.addProperty("type", type.getType());
        object.addProperty("top", top);
        object.addProperty("user_number", getLPSDKContext().getCurrentUser().getNumber());
        object.addProperty("group_id", getLPSDKContext().getGroupId());
        object.addProperty(LP_WS_KEY_MESSAGE_TYPE, BONUS_POINTS_RANK_LIST_REQ);
        getLPSDKContext().getRoomServer().sendRequest(object);
    }

    @Override
    public void requestAnswerRacerStart(int prepareTime) {
        // Only a teacher or assistant may start the racer; prepare_time is passed on as given,
        // with no range check here.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject object = new JsonObject();
            object.addProperty(LP_WS_KEY_MESSAGE_TYPE, ANSWER_RACER_START_TRIGGER);
            object.addProperty("prepare_time", prepareTime);
            getLPSDKContext().getRoomServer().sendRequest(object);
        }

    }

    @Override
    public void requestAnswerRacerParticipate(IUserModel user) {
        // Any role may join; the whole user object is serialized under "user".
        JsonObject object = new JsonObject();
        object.addProperty(LP_WS_KEY_MESSAGE_TYPE, ANSWER_RACER_PARTICIPATE_TRIGGER);
        object.add("user", LPJsonUtils.toJsonObject(user));
        getLPSDKContext().getRoomServer().sendRequest(object);
    }

    @Override
    public void requestAnswerRacerEnd(boolean isRevoke) {
        // is_revoke is sent as a JSON boolean; non-teacher callers are ignored.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            JsonObject object = new JsonObject();
            object.addProperty(LP_WS_KEY_MESSAGE_TYPE, ANSWER_RACER_END_TRIGGER);
            object.addProperty("is_revoke", isRevoke);
            getLPSDKContext().getRoomServer().sendRequest(object);
        }

    }

    @Override
    public void requestCommandLottery(String number) {
        // The number argument is passed on unchanged to the room server.
        getLPSDKContext().getRoomServer().requestCommandLottery(number);
    }

    @Override
    public void requestSnippetPublish(LPSnippetPublishModel sendModel) {
        // The trigger type is written into the caller's model before serializing, so the model
        // keeps that type afterwards.
        sendModel.messageType = SNIPPET_PUBLISH_TRIGGER;
        try {
            JsonObject object = LPJsonUtils.toJsonObject(sendModel);
            // getAsJsonObject returns null when the JSON has no "from" member; remove then throws,
            // the catch below takes the exception, and no request is sent.
            object.getAsJsonObject("from").remove("webrtc_info");
            getLPSDKContext().getRoomServer().sendRequest(object);
        } catch (Exception e) {
        }
    }

    @Override
    public void requestSnippetParticipate(LPSnippetSubmitModel sendModel) {
        // Same steps as requestSnippetPublish, but with the participate trigger type.
        sendModel.messageType = SNIPPET_PARTICIPATE_TRIGGER;
        try {
            JsonObject object = LPJsonUtils.toJsonObject(sendModel);
            object.getAsJsonObject("from").remove("webrtc_info");
            getLPSDKContext().getRoomServer().sendRequest(object);
        } catch (Exception e) {
        }
    }

    @Override
    public void startRollCall(long timeout) {
        // The roll call is limited to the current group id taken from the context.
        getLPSDKContext().getRoomServer().startRollCall(timeout, getLPSDKContext().getGroupId());
    }

    @Override
    public void setOnRollCallListener(OnPhoneRollCallListener onRollCallListener) {
        // The listener is stored on the global view model, so setting a new one through any
        // instance replaces the old one.
        getLPSDKContext().getGlobalVM().setOnRollCallListener(onRollCallListener);
    }

    @Override
    public void requestSnippetSubmit(LPSnippetSubmitModel sendModel) {
        // Same steps as requestSnippetPublish, but with the submit trigger type.
        sendModel.messageType = SNIPPET_SUBMIT_TRIGGER;
        try {
            JsonObject object = LPJsonUtils.toJsonObject(sendModel);
            object.getAsJsonObject("from").remove("webrtc_info");
            getLPSDKContext().getRoomServer().sendRequest(object);
        } catch (Exception e) {
        }
    }

    @Override
    public void requestSnippetPullReq(LPSnippetPullReqModel model) {
        // The message type is added after serializing, so it sits alongside the model's own fields
        // in the same object.
        JsonObject object = LPJsonUtils.toJsonObject(model);
        object.addProperty(LP_WS_KEY_MESSAGE_TYPE, SNIPPET_PULL_REQ);
        getLPSDKContext().getRoomServer().sendRequest(object);
    }

    @Override
    public Observable<LPShortResult> sendLotteryResult(long serial, String objectId, String nickName) {
        // Room id, room token and the current user's number all come from the context, so the
        // caller supplies only the lottery serial, object id and nickname.
        long roomId = getLPSDKContext().getRoomInfo().roomId;
        String token = getLPSDKContext().getRoomToken();
        String number = getLPSDKContext().getCurrentUser().number;
        return getLPSDKContext().getWebServer().saveAwardContact(roomId, token, number, nickName, objectId, serial);
    }

    //region Helper
    private boolean isNormalRoomEnvironment() {
        // Normal means both conditions hold: the room is not a NewSmallGroup room, and the special
        // environment is unset or "www".
        return LPConstants.LPRoomType.NewSmallGroup != getLPSDKContext().getRoomInfo().roomType && isDefaultEnvironment();
    }

    private boolean isDefaultEnvironment() {
        // An empty or null setting counts as default; otherwise only "www" matches, in any case,
        // so "WWW" yields true and "test" yields false.
        return TextUtils.isEmpty(getLPSDKContext().getEnterRoomConfig().specialEnvironment)
                || "www".equals(getLPSDKContext().getEnterRoomConfig().specialEnvironment.toLowerCase());
    }

    private static boolean hasPoints(LPJsonModel responseModel) throws Exception {
        // Used as a filter before getPoints, so getPoints never runs on data that lacks "points".
        return responseModel.data.has("points");
    }

    private static boolean isTimerStop(LPBJTimerModel model) throws Exception {
        return TIMER_ACTION_STOP.equals(model.action);
    }

    private static boolean isTimerPause(LPBJTimerModel model) throws Exception {
        return TIMER_ACTION_PAUSE.equals(model.action);
    }

    private static boolean isTimerStart(LPBJTimerModel model) throws Exception {
        return TIMER_ACTION_START.equals(model.action);
    }

    private static Integer getPoints(LPJsonModel responseModel) throws Exception {
        // getAsInt throws when "points" is not numeric; inside map that becomes an error on the
        // stream.
        return responseModel.data.get("points").getAsInt();
    }

    private static boolean isStatusZero(LPJsonModel model) throws Exception {
        // has() is checked first so that a missing "status" gives false rather than a null
        // dereference.
        return model.data.has("status") && model.data.get("status").getAsInt() == 0;
    }

    private static Boolean alwaysTrue(LPBJTimerModel model) throws Exception {
        return true;
    }

    private static List getSnippetList(LPSnippetPullAllResModel res) throws Exception {
        // Returned as a raw List so that map can produce the List<LPSnippetPullResModel> the
        // public method declares.
        return res.snippetList;
    }

    private boolean isAlertForCurrentUser(LPAttentionAlertModel model) throws Exception {
        List<String> users = model.to;
        // A null recipient list means no recipients, so the alert is dropped rather than throwing.
        return users != null && users.contains(getLPSDKContext().getCurrentUser().number);
    }

    private static String getAlertContent(LPAttentionAlertModel model) throws Exception {
        return model.content;
    }

    private boolean isWebpageSynchronizeEnabled(LPDocViewUpdateModel model) throws Exception {
        // Ignores the model and reads the current config flag at the moment each update passes
        // through.
        return getLPSDKContext().getPartnerConfig().enableWebpageSynchronize;
    }

    private static void logLotteryResult(LPLotteryResultModel model) throws Exception {
        // Serializes the whole lottery result into a debug log line; runs once per result, before
        // subscribers see it.
        AliYunLogHelper.getInstance().addDebugLog("抽奖结果：" + LPJsonUtils.toString(model));
    }
    //endregion

}
