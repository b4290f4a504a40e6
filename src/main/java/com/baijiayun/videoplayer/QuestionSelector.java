/*
 * Reports question_pub as its cache key but accepts every message type that starts with question_,
 * so send and pull results pass as well.
 */
package com.baijiayun.videoplayer;

/**
 * The Q&A of the recording: question_pub, question_send_res, question_pull_res.
 */
public class QuestionSelector extends BroadcastCacheSelector {
    @Override
    public String getCacheKey() {
        return "question_pub";
    }

    @Override
    protected boolean accepts(String messageType) {
        return messageType.startsWith("question_");
    }
}
