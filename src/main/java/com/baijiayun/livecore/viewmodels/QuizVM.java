/*
 * Declares the quiz view model contract: start, end, save, delete, export, import and submit
 * quizzes, and receive quiz lists, start and end events, details, results, caches and solutions
 * through Observable getters. Start, end, save and solution requests return an LPError directly.
 * Delete, import and export return Observables whose outcome must be read by subscribing. The
 * remaining void requests give the caller no direct result.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * desc:小测ViewModel
 *
 */
public interface QuizVM {

    /**
     * 主动请求小测结束
     */
    LPError requestQuizEnd(String id);

    /**
     * 主动请求小测开始
     * @param question
     */
    LPError requestQuizStart(String question, boolean state);


    /**
     * 获取小测列表
     * @return
     */
    Observable<List<LPQuizModel>> getObservableOfListQuiz();

    /**
     * Answer data is an untyped String-to-Object map tied to a question id; submitQuizToSuper
     * takes the same argument shape.
     */
    void submitQuiz(String questionId, Map<String, Object> data);

    void submitQuizToSuper(String questionId, Map<String, Object> data);

    /**
     * 请求小测
     */
    void sendQuizReq();

    /**
     * 小测开始
     * @return
     */
    Observable<LPJsonModel> getObservableOfQuizStart();

    /**
     * 小测结束
     * @return
     */
    Observable<LPJsonModel> getObservableOfQuizEnd();

    /**
     * 房间内的小测列表
     * @return
     */
    Observable<List<LPQuizModel>> getObservableOfRoomQuiz();
    /**
     * Declared void beside getObservableOfRoomQuiz, which is typed to emit List<LPQuizModel>.
     */
    void requestRoomQuiz();

    /**
     * quiz 详情，也就是对用该题目的作答统计
     * @return
     */
    Observable<LPQuizModel> getObservableOfQuizDetail(long questionId, LPConstants.LPExamQuizType type);

    // 请求小测的结果
    Observable<LPJsonModel> getObservableOfQuizRes();
    // 解析小测的结果
    @Deprecated
    void sendSubmit(String jsonString);

    // 请求问题缓存
    void requestQuizCacheList();

    /**
     * 观察者的问题缓存带回问题
     * @return
     */
    Observable<LPQuizCacheModel> getObservableOfQuizCacheList();
    /**
     * 获取缓存的问题
     * @return
     */
    LPQuizCacheModel getQuizCacheList();

    // 教师收到小测的解答情况(主要是选项中，哪些学生选择此答案)
    LPError requestQuizSolution(String questionId, Map<String, Object> data);
    // 收到小测解答情况
    Observable<LPJsonModel> getObservableOfQuizSolution();

    /**
     * Unlike saveQuiz, which returns an LPError, the outcome here is a Boolean that can only be
     * read by subscribing.
     */
    Observable<Boolean> deleteQuiz(long questionId);

    /**
     * 保存小测
     */
    LPError saveQuiz(LPQuizModel lpQuizModel);

    /**
     * Takes the same question id and LPExamQuizType pair as getObservableOfQuizDetail, but emits a
     * String.
     */
    Observable<String> getObservableOfExportUrl(long questionId, LPConstants.LPExamQuizType type);

    /**
     * 导入题库
     */
    Observable<Boolean> importExcel(String filePath);

    /**
     * 收到小测信息
     * @return
     */
    Observable<LPQuizModel> getObservableOfQuizInfo(long questionId);


    /**
     * Returns the room token as a plain String.
     */
    String getRoomToken();

    /**
     * Declared with no arguments and no return value.
     */
    void destroy();
}
