/*
 * Binds one homework to its view: a null homework hides the view with GONE, so it takes no space,
 * and any other homework shows its title.
 */
package com.nj.baijiayun.module_course.helper;

import android.view.View;
import android.widget.TextView;

import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;

/**
 * A row's homework line: hidden when the class has none.
 */
public class HomeworkViewHelper {

    public static void bindHomework(CalendarCourseBean.Homework homework, View homeworkView) {
        if (homework == null) {
            homeworkView.setVisibility(View.GONE);
            return;
        }
        // VISIBLE is set on every call, so a view hidden by an earlier null call shows again; the
        // view is cast to TextView, so it must be one.
        homeworkView.setVisibility(View.VISIBLE);
        ((TextView) homeworkView).setText(homework.getTitle());
    }
}
