/*
 * Handles the leave API result. A failure toasts the exception's message. A success posts true on
 * refreshCalendar and then toasts that the leave succeeded.
 */
package com.nj.baijiayun.module_course.adapter.calendar;

import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.base.ApiObserver;
import com.nj.baijiayun.module_common.base.ApiResponse;

class LeaveRequestCallback extends ApiObserver<ApiResponse> {
    LeaveRequestCallback(CalendarV2Holder calendarV2Holder) {
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtils.showToast(e.getMessage());
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        LiveDataBus.get().with("refreshCalendar").postValue(true);
        ToastUtils.showToast("请假成功");
    }
}
