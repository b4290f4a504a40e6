/*
 * Picks the row holder for a calendar item: CalendarV2Holder when the item is new-type,
 * CalendarHolder otherwise. The adapter turns this choice into a view type.
 */
package com.nj.baijiayun.module_course.adapter.calendar;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;
import com.nj.baijiayun.refresh.recycleview.HolderTypeResolver;

public class CalendarHolderTypeResolver extends HolderTypeResolver<CalendarCourseBean> {
    public Class<? extends RecyclerView.ViewHolder> getHolderClass(CalendarCourseBean recommendBean) {
        return recommendBean.isNewType() ? CalendarV2Holder.class : CalendarHolder.class;
    }
}
