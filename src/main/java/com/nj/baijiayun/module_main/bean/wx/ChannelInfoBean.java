/*
 * Gson maps course_type, recommend_id and is_recommend onto the camel-case fields. The five type
 * checks call equals on the constant, so a null or unknown type makes every check false instead of
 * throwing. The getters return the parsed values as they are.
 */
package com.nj.baijiayun.module_main.bean.wx;

import com.google.gson.annotations.SerializedName;

/**
 * A home-page channel: its kind ("book", "course", "public_course", "news", "teacher" or another,
 * which opens its router), the course type and recommendation it lists, and its title.
 */
public class ChannelInfoBean {
    private String type;
    private String router;
    private String title;
    @SerializedName("course_type")
    private int courseType;
    @SerializedName("recommend_id")
    private int recommendId;
    @SerializedName("is_recommend")
    private boolean isRecommend;

    /**
     * The checks exclude each other: at most one of them is true for any one type value.
     */
    public boolean isBookType() {
        return "book".equals(type);
    }

    public boolean isCourseType() {
        return "course".equals(type);
    }

    public boolean isPublicOpenCourse() {
        return "public_course".equals(type);
    }

    public boolean isNewsType() {
        return "news".equals(type);
    }

    public boolean isTeacherType() {
        return "teacher".equals(type);
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public String getRouter() {
        return router;
    }

    public String getTitle() {
        return title;
    }

    public int getCourseType() {
        return courseType;
    }

    public int getRecommendId() {
        return recommendId;
    }
}
