package com.nj.baijiayun.module_course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;
import com.nj.baijiayun.module_public.helper.CourseRouter;
import com.nj.baijiayun.module_public.util.CourseTypeHelper;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

/**
 * Adapter variant of the calendar row: binds one CalendarCourseBean into the v2 item layout and
 * wires its clicks once per view holder.
 */
public class LearnCalendarV2Adapter extends BaseRecyclerAdapter<CalendarCourseBean> {

    public LearnCalendarV2Adapter(Context context) {
        super(context);
    }

    /**
     * Maps liveStatus 0..3 to a bracketed label, e.g. 1 on an offline course gives "[进行中]". Any
     * other value gives an empty string, not null, so the text view is cleared.
     */
    private String buildStatusLabel(CalendarCourseBean item) {
        int liveStatus = item.getLiveStatus();
        String statusLabel = null;
        if (liveStatus == 0) {
            statusLabel = "未开始";
        } else if (liveStatus == 1) {
            statusLabel = CourseTypeHelper.isOffline(item.getCourseType()) ? "进行中" : "直播中";
        } else if (liveStatus == 2) {
            statusLabel = "已结束";
        } else if (liveStatus == 3) {
            statusLabel = "回放";
        }
        if (statusLabel != null) {
            statusLabel = "[" + statusLabel + "]";
        } else {
            statusLabel = "";
        }
        return statusLabel;
    }

    @Override
    protected void bindViewAndData(BaseViewHolder holder, CalendarCourseBean item, int position) {
        holder.setText(R.id.tv_section_title, item.getTitle());
        // A null or empty title hides the section header rather than leaving a blank row.
        holder.setVisible(R.id.tv_section_title, item.getTitle() != null && item.getTitle().length() > 0);
        // One-to-one courses show their description as is; all others wrap the title in book-title
        // marks, so a null title renders as "《null》".
        holder.setText(R.id.tv_course_title, CourseTypeHelper.isOneToOne(item.getCourseType()) ? item.getOtoDesc() : String.format("《%s》", item.getCourseTitle()));
        holder.setText(R.id.tv_time_range, item.getLiveTime());
        holder.setText(R.id.tv_live_status, buildStatusLabel(item));
        holder.setTextColor(R.id.tv_live_status, ContextCompat.getColor(
                getContext(),
                item.isLiveStatus() ? R.color.common_main_color : R.color.public_FF8C8C8C
        ));
        holder.setText(R.id.tv_course_type, CourseTypeHelper.getCourseTypeName(item.getCourseType()));
        holder.setVisible(R.id.view_double_teacher_root,
                CourseTypeHelper.isDoubleTeacher(item.getCourseType()) && item.isDoubleTeacherClassEnd()
        );
        // A row showing the ended double-teacher overlay is disabled. This reads the visibility
        // just set above, so the two statements must stay in this order.
        holder.getConvertView().setEnabled(holder.getView(R.id.view_double_teacher_root).getVisibility() != View.VISIBLE);
        holder.getView(R.id.btn_big_class_playback).setEnabled(item.isHasPlayBack());
        holder.getView(R.id.btn_small_class_playback).setEnabled(item.isHasMinClassPlayBack());

        holder.setVisible(R.id.tv_teaching_place, CourseTypeHelper.isOffline(item.getCourseType()));
        // The place text is always blanked here, so only the visibility depends on the course
        // type.
        holder.setText(R.id.tv_teaching_place, "");
        holder.setText(R.id.tv_course_class_type, item.isOnline() ? "直播" : "面授");
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.course_item_calendar_course_v2;
    }

    @Override
    public BaseViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Bare holder that only supplies the layout; all binding happens in bindViewAndData.
        return new RecyclerViewHolder(parent) {
            @Override
            public int bindLayout() {
                return attachLayoutRes();
            }

            @Override
            public void bindData(Object data, int position, BaseRecyclerAdapter adapter) {
            }
        };
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are attached once at creation, not in bind, so recycled views do not pile up
        // handlers.
        RecyclerViewHolder holder = (RecyclerViewHolder) super.onCreateViewHolder(parent, viewType);
        holder.getView(R.id.tv_submit).setOnClickListener(v -> {
            // The item is looked up at click time with the header offset removed, so a row that
            // moved since binding opens the right entry.
            CalendarCourseBean itemInfo = getAllItems().get(holder.getAdapterPositionExcludeHeadViewCount());
            if (itemInfo.isNotValid()) {
                ToastUtils.showToast(holder.getContext().getString(R.string.course_not_valid));
            } else {
                CourseRouter.openPeriod(getAllItems().get(holder.getAdapterPositionExcludeHeadViewCount()).getPeriodsId());
            }
        });
        holder.setOnClickListener(R.id.btn_big_class_playback, v -> holder.itemInnerViewClickCallBack(v));
        holder.setOnClickListener(R.id.btn_small_class_playback, v -> holder.itemInnerViewClickCallBack(v));
        return holder;
    }

}
