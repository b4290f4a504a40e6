/*
 * Wrapper of the quiz-list response: a result code, a message and the list of quizzes.
 */
package com.baijiayun.videoplayer.bean;

/**
 * The getVideoQuizList answer.
 */
public class VideoQuizBean {
    public int code;
    public String msg;
    public VideoQuizListModel data;
}
