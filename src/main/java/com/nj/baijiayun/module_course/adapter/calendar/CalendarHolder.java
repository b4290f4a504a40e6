/*
 * Binds one calendar lesson row: the course title, time, a bracketed live-status label, course
 * type, homework, the double-teacher notice and the playback buttons. Click handlers are attached
 * once in the constructor. They read the item through getClickModel at click time, so they follow
 * whatever item the recycled holder was last bound to.
 */
package com.nj.baijiayun.module_course.adapter.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;
import com.nj.baijiayun.module_course.helper.HomeworkViewHelper;
import com.nj.baijiayun.module_public.helper.CourseRouter;
import com.nj.baijiayun.module_public.util.CourseTypeHelper;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

public class CalendarHolder extends RecyclerViewHolder<CalendarCourseBean> {

    public CalendarHolder(ViewGroup parent) {
        super(parent);
        // An invalid item only shows the not-valid toast; a valid one opens its period by its
        // periods id.
        getView(R.id.tv_submit).setOnClickListener(v -> {
            if (getClickModel().isNotValid()) {
                ToastUtils.showToast(getContext().getString(R.string.course_not_valid));
            } else {
                CourseRouter.openPeriod(getClickModel().getPeriodsId());
            }
        });
        // Both playback buttons forward to the shared inner-view click callback. bindData enables
        // each button only when the item has that kind of playback.
        setOnClickListener(R.id.btn_big_class_playback, v -> {
            itemInnerViewClickCallBack(v);
        });
        setOnClickListener(R.id.btn_small_class_playback, v -> {
            itemInnerViewClickCallBack(v);
        });
    }

    /**
     * Maps live status 0 to not started, 3 to playback and 2 to ended. Status 1 becomes in
     * progress for offline courses and live for all others. The label is wrapped in brackets, so 1
     * on an online course gives "[直播中]". Any other value gives an empty string with no brackets.
     */
    private String getLiveStatus(CalendarCourseBean courseCalendarBean) {
        int liveStatus = courseCalendarBean.getLiveStatus();
        String statusName = null;
        if (liveStatus == 0) {
            statusName = "未开始";
        } else if (liveStatus == 1) {
            statusName = CourseTypeHelper.isOffline(courseCalendarBean.getCourseType()) ? "进行中" : "直播中";
        } else if (liveStatus == 2) {
            statusName = "已结束";
        } else if (liveStatus == 3) {
            statusName = "回放";
        }
        if (statusName != null) {
            statusName = "[" + statusName + "]";
        } else {
            statusName = "";
        }
        return statusName;
    }

    @Override
    public int bindLayout() {
        return R.layout.course_item_calendar_course;
    }

    @Override
    public void bindData(CalendarCourseBean courseCalendarBean, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.tv_section_title, courseCalendarBean.getTitle());
        // Hidden when the title is null or empty, so no blank line is left in the row.
        setVisible(R.id.tv_section_title, courseCalendarBean.getTitle() != null && courseCalendarBean.getTitle().length() > 0);

        // One-to-one courses show their own description; all others show the course title inside
        // 《》.
        setText(R.id.tv_course_title, CourseTypeHelper.isOneToOne(courseCalendarBean.getCourseType()) ? courseCalendarBean.getOtoDesc() : String.format("《%s》", courseCalendarBean.getCourseTitle()));
        setText(R.id.tv_time_range, courseCalendarBean.getLiveTime());
        setText(R.id.tv_live_status, getLiveStatus(courseCalendarBean));
        setTextColor(R.id.tv_live_status, ContextCompat.getColor(
                getContext(),
                courseCalendarBean.isLiveStatus() ? R.color.common_main_color : R.color.public_FF8C8C8C
        ));
        setText(R.id.tv_course_type, CourseTypeHelper.getCourseTypeName(courseCalendarBean.getCourseType()));
        HomeworkViewHelper.bindHomework(courseCalendarBean.getHomework(), getView(R.id.view_home_work_parent));
        setVisible(R.id.view_double_teacher_root,
                CourseTypeHelper.isDoubleTeacher(courseCalendarBean.getCourseType()) && courseCalendarBean.isDoubleTeacherClassEnd()
        );
        // While the double-teacher ended notice is visible, the whole row is disabled.
        getConvertView().setEnabled(getView(R.id.view_double_teacher_root).getVisibility() != View.VISIBLE);
        getView(R.id.btn_big_class_playback).setEnabled(courseCalendarBean.isHasPlayBack());
        getView(R.id.btn_small_class_playback).setEnabled(courseCalendarBean.isHasMinClassPlayBack());
    }

}
