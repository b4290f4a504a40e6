/*
 * Shows each CalendarCourseBean in a row whose holder class is chosen per item. getItemViewType
 * asks CalendarHolderTypeResolver for the class and encodes it as 1 or 0, and
 * onCreateDefaultViewHolder turns that number back into CalendarV2Holder or CalendarHolder. Once
 * the holder is built, onCreateViewHolder attaches the submit and playback click handlers, which
 * look up the item by the holder's position at click time.
 */
package com.nj.baijiayun.module_course.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.adapter.calendar.CalendarHolder;
import com.nj.baijiayun.module_course.adapter.calendar.CalendarHolderTypeResolver;
import com.nj.baijiayun.module_course.adapter.calendar.CalendarV2Holder;
import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;
import com.nj.baijiayun.module_public.helper.CourseRouter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

/**
 * The learning calendar's list: each CalendarCourseBean in its row, with its clicks wired once per
 * view holder.
 */
public class LearnCalendarV2Adapter extends BaseRecyclerAdapter<CalendarCourseBean> {

    public LearnCalendarV2Adapter(Context context) {
        super(context);
    }

    /**
     * The rows bind themselves: CalendarV2Holder for the new-type items, CalendarHolder for the
     * others, as CalendarHolderTypeResolver picks.
     */
    @Override
    protected void bindViewAndData(BaseViewHolder holder, CalendarCourseBean item, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // A new resolver is made on each call. 1 stands for CalendarV2Holder and 0 for every other
        // class, so this method and onCreateDefaultViewHolder must keep the same numbers.
        return new CalendarHolderTypeResolver().getHolderClass(getItem(position)) == CalendarV2Holder.class ? 1 : 0;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.course_item_calendar_course_v2;
    }

    @Override
    public BaseViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new CalendarV2Holder(parent) : new CalendarHolder(parent);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = (RecyclerViewHolder) super.onCreateViewHolder(parent, viewType);
        // Replaces any listener the holder already set on tv_submit. An item marked not valid only
        // shows a toast; otherwise its period page opens.
        holder.getView(R.id.tv_submit).setOnClickListener(v -> {
            // The position is read when the click happens, not when the holder is created, so a
            // recycled holder acts on the item it currently shows.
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
