/*
 * Selects answer-sheet and quiz broadcasts by type prefix and caches them all under one key.
 */
package com.baijiayun.videoplayer;

/**
 * Answer sheets and quizzes: answer_start, answer_end, quiz_start, quiz_end.
 */
public class AnswerSelector extends BroadcastCacheSelector {
    @Override
    public String getCacheKey() {
        return "answer_start";
    }

    @Override
    protected boolean accepts(String messageType) {
        // Any type with these prefixes matches, not only the four named above.
        return messageType.startsWith("answer_") || messageType.startsWith("quiz_");
    }
}
