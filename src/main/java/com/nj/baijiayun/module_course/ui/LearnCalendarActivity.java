/*
 * Builds a RecyclerView in code and fills it with CalendarCourseBean rows from
 * CourseApi.getCalendar, first in initData and then on two LiveDataBus events. "refreshCalendar"
 * reloads at once, while "resumeRefresh" only sets a flag that onResume consumes, so that reload
 * waits until the screen is in front again. Tapping a view inside a row routes to /course/period
 * with the row's periodsId, a type chosen from the tapped view's id, and playback set to true.
 */
package com.nj.baijiayun.module_course.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.base.DefaultPresenter;
import com.nj.baijiayun.module_common.util.RxSchedulers;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.adapter.LearnCalendarV2Adapter;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;

import java.util.List;

/**
 * The learning calendar: the student's classes, reloaded when a leave is granted
 * ("refreshCalendar") and on return from a comment page ("resumeRefresh"). A row's playback
 * buttons open the big or small class's playback.
 */
@Route(path = "/course/calendar")
public class LearnCalendarActivity extends BaseAppActivity<DefaultPresenter> {
    private LearnCalendarV2Adapter adapter;
    /**
     * Set by a "resumeRefresh" event and cleared in onResume before reloading, so one event causes
     * at most one reload.
     */
    private boolean refreshOnResume;

    /**
     * Returns false, so this activity opts out of the base class's automatic injection; none of
     * its fields is injected.
     */
    @Override
    public boolean needAutoInject() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getToolBar().setTitle(R.string.course_learn_calendar);
        // The list is built in code rather than inflated, then added as a child of the layout's
        // frameLayout container.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LearnCalendarV2Adapter(this);
        list.setAdapter(adapter);
        ((android.view.ViewGroup) findViewById(R.id.frameLayout)).addView(list);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        // Any inner view click in a row opens the period; only the btn_small_class_playback id
        // picks TYPE_SMALL, so every other clicked view id gives TYPE_BIG.
        adapter.setOnItemInnerViewClickListener((holder, view, position) -> ARouter.getInstance().build("/course/period")
                .withInt("periodsId", adapter.getItem(position).getPeriodsId())
                .withInt("type", view.getId() == R.id.btn_small_class_playback ? RoomApiWrapperBean.TYPE_SMALL : RoomApiWrapperBean.TYPE_BIG)
                .withBoolean("playback", true)
                .navigation(this));
        // Both observers use this activity as owner, and the value sent with either event is
        // ignored.
        LiveDataBus.get().with("refreshCalendar").observe(this, value -> loadCalendar());
        LiveDataBus.get().with("resumeRefresh").observe(this, value -> refreshOnResume = true);
    }

    @Override
    protected void initData() {
        loadCalendar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before loading, so a second onResume without a new event does not
        // reload again.
        if (refreshOnResume) {
            refreshOnResume = false;
            loadCalendar();
        }
    }

    private void loadCalendar() {
        HttpClient.getInstance().getRetrofit().create(CourseApi.class).getCalendar()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<ApiResponse<List<CalendarCourseBean>>>() {
                    @Override
                    public void onSuccess(ApiResponse<List<CalendarCourseBean>> response) {
                        // The rows are cleared before adding, so each load replaces them; a null
                        // data list leaves the list empty rather than keeping the old rows.
                        adapter.getAllItems().clear();
                        if (response.getData() != null) {
                            adapter.getAllItems().addAll(response.getData());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the current rows stay as they were and only the message is
                        // shown.
                        ToastUtils.showText(e.getMessage());
                    }
                });
    }
}
