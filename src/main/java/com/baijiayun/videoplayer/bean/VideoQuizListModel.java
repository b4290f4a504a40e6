/*
 * Gson mapping of a video's quiz list. Each quiz has a pop-up time in seconds and a list of
 * questions, and each question has its option texts and the expected answer.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The quizzes of a video, each popping up at its time point.
 */
public class VideoQuizListModel {
    @SerializedName("list")
    public List<VideoQuizModel> list;

    public static class VideoQuizModel {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        /**
         * Second of the video at which the quiz pops up.
         */
        @SerializedName("time_point")
        public int timePoint;
        @SerializedName("is_popup")
        public boolean isPopup;
        @SerializedName("questions")
        public List<Question> questions;
    }

    public static class Question {
        @SerializedName("id")
        public String id;
        @SerializedName("content")
        public String content;
        /**
         * The order of the options fixes their letters: the first option is A, the second is B,
         * and so on.
         */
        @SerializedName("options")
        public List<String> options;
        /**
         * isRight is set only when this value equals the chosen letters joined in option order.
         * For example, choosing the first and third options gives "AC".
         */
        @SerializedName("answer")
        public String answer;
    }
}
