/*
 * Extends the calendar row for new-type items with its own layout, teacher, class and place
 * details, status text and icon, and a "more" popup menu. bindData runs the base binding first and
 * then overwrites the section title, time range, course type and status. The popup offers notes,
 * teacher and student reviews, and a leave request. After the user confirms, the leave request
 * calls the leave API and reports back through LeaveRequestCallback.
 */
package com.nj.baijiayun.module_course.adapter.calendar;

import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.nj.baijiayun.basic.rxlife.RxLife;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.helper.DialogFactory;
import com.nj.baijiayun.module_common.util.RxSchedulers;
import com.nj.baijiayun.module_common.widget.dialog.CommonMDDialog;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;
import com.nj.baijiayun.module_public.helper.CourseRouter;
import com.nj.baijiayun.module_public.helper.TimeFormatter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;

import java.text.MessageFormat;

public class CalendarV2Holder extends CalendarHolder {

    public CalendarV2Holder(ViewGroup parent) {
        super(parent);
    }

    /**
     * Posts resumeRefresh before opening the review page. The type parameter is 1 for item types 1
     * and 2 and 2 for any other type, and role stays empty. For an item of type 3 with student
     * times id 42, the path is /schedule-comment?fromSourse=study&id=42&role=&type=2. Numbers are
     * turned into strings first, because MessageFormat would otherwise group large numbers,
     * turning 1234 into 1,234.
     */
    private void comment(CalendarCourseBean c, String fromSourse) {
        LiveDataBus.get().with("resumeRefresh").postValue(true);
        String roleCode = "";
        String url = MessageFormat.format("/schedule-comment?fromSourse=study&id={0}&role={1}&type={2}",
                String.valueOf(c.getStudentTimesId()),
                roleCode, String.valueOf((c.getType() == 1 || c.getType() == 2) ? 1 : 2));
        CourseRouter.openCommentPage(url);
    }

    @Override
    public int bindLayout() {
        return R.layout.course_item_calendar_course_v2;
    }

    /**
     * The menu is built anew on each tap, and each menu item is shown only when the item's
     * matching flag allows it.
     */
    public void show(View v, CalendarCourseBean c) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        // 根据课程状态动态修改 menu
        popup.getMenu().findItem(R.id.note).setVisible(c.isShowNote());
        popup.getMenu().findItem(R.id.remark).setVisible(c.isShowRemark());
        popup.getMenu().findItem(R.id.leave).setVisible(c.isShowLeave());
        popup.getMenu().findItem(R.id.comment).setVisible(c.isShowComment());
        // The title reads "view review" when the student has already left a review, and "review
        // lesson" otherwise.
        popup.getMenu().findItem(R.id.comment).setTitle(c.isHasStudentRemark() ? "查看评价" : "评价课次");
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.note) {
                CourseRouter.openNotePage(c.getNotesUrl(), "");
            } else if (id == R.id.remark) {
                comment(c, "teacher");
            } else if (id == R.id.leave) {
                CommonMDDialog dialog = DialogFactory.createCommonDialog(getContext());
                dialog.hideTitle();
                dialog.setContent("请假后不能取消，确定请假吗？")
                        .setNegativeText("取消")
                        .setPositiveText("确认")
                        .setOnPositiveClickListener(() -> {
                            dialog.dismiss();
                            // The leave request is sent only after the user confirms, since a
                            // leave cannot be undone. The call is scoped to the context's
                            // lifecycle, so that context must be a LifecycleOwner or the cast
                            // fails.
                            HttpClient.getInstance().getRetrofit()
                                    .create(CourseApi.class)
                                    .applyLeave(c.getType(), c.getStudentTimesId())
                                    .compose(RxSchedulers.applySchedulers())
                                    .as(RxLife.scope((LifecycleOwner) getContext()))
                                    .subscribe(new LeaveRequestCallback(this));
                        });
                dialog.show();
            } else if (id == R.id.comment) {
                comment(c, "student");
            }
            return true;
        });

        popup.show();
    }

    @Override
    public void bindData(CalendarCourseBean courseCalendarBean, int position, BaseRecyclerAdapter o) {
        super.bindData(courseCalendarBean, position, o);
        // Unlike the base class, the section title is always shown here, and it holds the sub
        // name.
        setVisible(R.id.tv_section_title, true);
        setText(R.id.tv_section_title, courseCalendarBean.getSubName());
        setText(R.id.tv_teacher_name, courseCalendarBean.getTeacherName());
        setText(R.id.tv_course_class_type, courseCalendarBean.isOnline() ? "直播" : "面授");
        setText(R.id.tv_classify_and_class, courseCalendarBean.getClassifyName() + courseCalendarBean.getGradeName());
        setVisible(R.id.tv_classify_and_class, courseCalendarBean.isShowClassifyAndClass());

        setText(R.id.tv_time_range, TimeFormatter.formatRange(courseCalendarBean.getStartPlay(), courseCalendarBean.getEndPlay()));

        // Types 1, 2 and 3 get the one-to-one, one-to-many and class labels. Any other type keeps
        // the name the base binding set.
        if (courseCalendarBean.getType() == 1) {
            setText(R.id.tv_course_type, "一对一");
        } else if (courseCalendarBean.getType() == 2) {
            setText(R.id.tv_course_type, "一对多");
        } else if (courseCalendarBean.getType() == 3) {
            setText(R.id.tv_course_type, "班课");
        }
        // Type 3 shows the classroom name and every other type shows the address. The line is
        // visible when either show flag is set.
        setText(R.id.tv_teaching_place, courseCalendarBean.getType() == 3?"上课教室："+courseCalendarBean.getClassName():"上课地址：" + courseCalendarBean.getAddress());
        setVisible(R.id.tv_teaching_place, courseCalendarBean.isShowClass() || courseCalendarBean.isShowAddress());
        // Status 2 takes the main color here, replacing the color the base binding chose from
        // isLiveStatus.
        setTextColor(R.id.tv_live_status, ContextCompat.getColor(
                getContext(),
                courseCalendarBean.getLiveStatus() == 2 ? R.color.common_main_color : R.color.public_FF8C8C8C
        ));
        setText(R.id.tv_arrange_id, "课次编号：" + courseCalendarBean.getArrangeId());

        // Here status 1 means not started and 2 means in class. Any other value, 0 included, shows
        // ended with the end icon, overwriting the base label.
        if (courseCalendarBean.getLiveStatus() == 1) {
            Glide.with(getContext()).load(R.drawable.course_ic_status_unstart).into((ImageView) getView(R.id.iv_live_status));
            setText(R.id.tv_live_status,"未开始");

        } else if (courseCalendarBean.getLiveStatus() == 2) {
            setText(R.id.tv_live_status,"上课中");
            Glide.with(getContext()).load(R.drawable.course_ic_status_loading).into((ImageView) getView(R.id.iv_live_status));

        } else {
            setText(R.id.tv_live_status,"已结束");
            Glide.with(getContext()).load(R.drawable.course_ic_status_end).into((ImageView) getView(R.id.iv_live_status));
        }

        // The listener is set on every bind, replacing the previous one. The popup uses
        // getClickModel at tap time.
        setOnClickListener(R.id.iv_more, v -> {
            show(v, getClickModel());
        });
        setVisible(R.id.iv_more,courseCalendarBean.isShowMore());
    }
}
