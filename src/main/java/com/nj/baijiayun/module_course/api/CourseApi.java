package com.nj.baijiayun.module_course.api;

import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_course.bean.PeriodRoomBean;
import com.nj.baijiayun.module_course.bean.wx.CalendarCourseBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The course module's app API.
 */
public interface CourseApi {

    /**
     * The signed-in student's classes on the learning calendar.
     */
    @GET("api/course/calendar")
    Observable<ApiResponse<List<CalendarCourseBean>>> getCalendar();

    /**
     * Asks leave from a class; type is the class's type (1 one-to-one, 2 one-to-many, 3 class).
     */
    @FormUrlEncoded
    @POST("api/course/leave")
    Observable<ApiResponse> applyLeave(@Field("type") int type, @Field("student_times_id") int studentTimesId);

    /**
     * How to open a period (periodsId) or a public course (courseId); the other one is 0.
     */
    @GET("api/course/room")
    Observable<ApiResponse<PeriodRoomBean>> getRoom(@Query("periods_id") int periodsId, @Query("course_id") int courseId);
}
