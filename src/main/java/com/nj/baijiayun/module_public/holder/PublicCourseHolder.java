/*
 * Navigates through ARouter to the course period page with the course id and type as int extras;
 * passing the activity makes ARouter start the page from that activity.
 */
package com.nj.baijiayun.module_public.holder;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Public open courses, which the RN pages ask to play.
 */
public class PublicCourseHolder {

    /**
     * Opens the course's live class, or its playback once it has ended.
     */
    public static void playPublicOpenCourse(Activity activity, int courseId, int courseType) {
        ARouter.getInstance().build("/course/period")
                .withInt("courseId", courseId)
                .withInt("courseType", courseType)
                .navigation(activity);
    }
}
