/*
 * Used both in question pull answers and in question_pub threads; time is a long.
 */
package com.baijiayun.livecore.models;

/**
 * One entry (question or answer) of a question's thread.
 */
public class LPQuestionPullListItem {
    public String content;
    public LPUserModel from;
    public long time;
}
