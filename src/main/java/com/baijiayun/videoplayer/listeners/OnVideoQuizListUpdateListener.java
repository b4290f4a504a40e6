/*
 * Callback handed a video's quiz list, so the host can schedule the pop-ups.
 */
package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.bean.VideoQuizListModel;

import java.util.List;

/**
 * Given the quizzes of a video that pop up while it plays.
 */
public interface OnVideoQuizListUpdateListener {
    void init(List<VideoQuizListModel.VideoQuizModel> quizList);
}
