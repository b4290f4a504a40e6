/*
 * Plain holder filled for each submitted answer; isRight is 1 when the chosen letters match the
 * question's answer and 0 otherwise.
 */
package com.baijiayun.videoplayer.bean;

/**
 * A student's answer to a video quiz question.
 */
public class VideoQuizAnswerModel {
    public String token;
    public String userNumber;
    public String userName;
    public String videoId;
    public String questionId;
    public String solution;
    public int isRight;
}
