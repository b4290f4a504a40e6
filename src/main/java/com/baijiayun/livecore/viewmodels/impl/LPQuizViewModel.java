/*
 * Handles quizzes through two channels. The room server carries the live actions: start, end,
 * solution, submissions and the cache request. HTTP calls manage the question bank, and each
 * builds its URL from a fixed API path and sends the user number, room id and room token.
 * Teacher-only actions check the role first and return an LPError instead of throwing; a null
 * result means the request was sent. Every HTTP method returns its Observable unsubscribed except
 * saveQuiz, which subscribes itself and keeps the subscription in compositeDisposable.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.viewmodels.QuizVM;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Quizzes: the teacher starts, ends and solves them over the room server; the question bank
 * (list, detail, save, delete, import, export) is kept over HTTP.
 */
public class LPQuizViewModel extends LPBaseViewModel implements QuizVM {

    /**
     * These are relative API paths. buildApiUrl turns each one into a full URL on every call.
     */
    private static final String QUIZ_LIST = "quiz/getQuizList";
    private static final String QUIZ_INFO = "quiz/getQuiz";
    private static final String QUIZ_DETAIL = "quiz/getQuizDetail";
    private static final String QUIZ_SAVE = "quiz/saveQuiz";
    private static final String QUIZ_DELETE = "quiz/deleteQuiz";
    private static final String QUIZ_IMPORT = "quiz/importExcel";
    private static final String QUIZ_EXPORT = "quiz/getExportUrl";

    public LPQuizViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    /**
     * These helpers read the context again on every call, so each request uses the current web
     * server, room and user. roomId() needs room info to be present.
     */
    private LPWebServer web() {
        return getLPSDKContext().getWebServer();
    }

    private long roomId() {
        return getLPSDKContext().getRoomInfo().roomId;
    }

    private String userNumber() {
        return getLPSDKContext().getCurrentUser().getNumber();
    }

    /**
     * Returns null when the role is allowed, and otherwise a new error with code -13; callers use
     * the null to decide whether to send.
     */
    private LPError checkTeacherOrAssistant() {
        return getLPSDKContext().isTeacherOrAssistant() ? null : LPError.getNewError(-13, "老师或助教才有权限");
    }

    @Override
    public LPError requestQuizEnd(String id) {
        LPError error = checkTeacherOrAssistant();
        if (error == null) {
            getLPSDKContext().getRoomServer().requestQuizEnd(id);
        }
        return error;
    }

    @Override
    public LPError requestQuizStart(String quizId, boolean forceJoin) {
        LPError error = checkTeacherOrAssistant();
        if (error == null) {
            getLPSDKContext().getRoomServer().requestQuizStart(quizId, forceJoin);
        }
        return error;
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfListQuiz() {
        // The request is made only when the caller subscribes.
        return web().getQuizList(web().buildApiUrl(QUIZ_LIST), userNumber(), roomId(), getRoomToken());
    }

    @Override
    public void submitQuiz(String questionId, Map<String, Object> data) {
        // The room submission carries the current user's name and group id; submitQuizToSuper
        // sends the same fields without the group id.
        getLPSDKContext().getRoomServer().submitQuiz(questionId, userNumber(), getLPSDKContext().getCurrentUser().getName(),
                getLPSDKContext().getGroupId(), data);
    }

    @Override
    public void submitQuizToSuper(String questionId, Map<String, Object> data) {
        getLPSDKContext().getRoomServer().submitQuizToSuper(questionId, userNumber(), getLPSDKContext().getCurrentUser().getName(), data);
    }

    @Override
    public void sendQuizReq() {
        getLPSDKContext().getRoomServer().sendQuizReq(userNumber());
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizStart();
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizEnd();
    }

    @Override
    public Observable<List<LPQuizModel>> getObservableOfRoomQuiz() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizInfo();
    }

    @Override
    public void requestRoomQuiz() {
        getLPSDKContext().getRoomServer().requestQuizInfo();
    }

    @Override
    public Observable<LPQuizModel> getObservableOfQuizDetail(long questionId, LPConstants.LPExamQuizType type) {
        return web().getQuizDetail(web().buildApiUrl(QUIZ_DETAIL), userNumber(), questionId, type, roomId(), getRoomToken());
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return getLPSDKContext().getGlobalVM().getObservableOfQuizRes();
    }

    @Override
    public void sendSubmit(String jsonString) {
        getLPSDKContext().getRoomServer().sendQuizSubmit(jsonString);
    }

    @Override
    public void requestQuizCacheList() {
        // Asks the room for the broadcast cache under that key. The answer reaches callers through
        // the global view model's cache stream and value below.
        getLPSDKContext().getRoomServer().requestBroadcastCache("quiz_cache_list");
    }

    @Override
    public Observable<LPQuizCacheModel> getObservableOfQuizCacheList() {
        return getLPSDKContext().getGlobalVM().getObservableOfLPQuizCacheModel();
    }

    @Override
    public LPQuizCacheModel getQuizCacheList() {
        return getLPSDKContext().getGlobalVM().getLPQuizCacheModel();
    }

    @Override
    public LPError requestQuizSolution(String questionId, Map<String, Object> data) {
        LPError error = checkTeacherOrAssistant();
        if (error == null) {
            getLPSDKContext().getRoomServer().requestQuizSolution(questionId, data);
        }
        return error;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return getLPSDKContext().getRoomServer().getObservableOfQuizSolution();
    }

    @Override
    public Observable<Boolean> deleteQuiz(long questionId) {
        // Unlike saveQuiz, this path makes no local role check and returns the server's result as
        // an Observable.
        return web().deleteQuiz(web().buildApiUrl(QUIZ_DELETE), userNumber(), questionId, roomId(), getRoomToken());
    }

    @Override
    public LPError saveQuiz(LPQuizModel lpQuizModel) {
        LPError error = checkTeacherOrAssistant();
        if (error == null) {
            // The new quiz id is ignored and a failure is only printed. A null result therefore
            // means only that the request was started, not that the save worked.
            compositeDisposable.add(web().submitQuiz(web().buildApiUrl(QUIZ_SAVE), userNumber(), roomId(), getRoomToken(), lpQuizModel)
                    .subscribe(quizId -> {
                    }, Throwable::printStackTrace));
        }
        return error;
    }

    @Override
    public Observable<String> getObservableOfExportUrl(long questionId, LPConstants.LPExamQuizType type) {
        return web().getQuizDownloadUrl(web().buildApiUrl(QUIZ_EXPORT), userNumber(), questionId, type, roomId(), getRoomToken());
    }

    @Override
    public Observable<Boolean> importExcel(String filePath) {
        // filePath is handed to uploadAttachment as is, and the upload starts only on
        // subscription.
        return web().uploadAttachment(web().buildApiUrl(QUIZ_IMPORT), filePath, userNumber(), roomId(), getRoomToken());
    }

    @Override
    public Observable<LPQuizModel> getObservableOfQuizInfo(long questionId) {
        return web().getQuiz(web().buildApiUrl(QUIZ_INFO), userNumber(), questionId, roomId(), getRoomToken());
    }

    @Override
    public String getRoomToken() {
        // Every HTTP call above uses this same token.
        return getLPSDKContext().getRoomToken();
    }
}
