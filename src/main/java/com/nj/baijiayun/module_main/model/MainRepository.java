/*
 * getCourseList creates MainApi from the shared HttpClient Retrofit on each call and returns its
 * Observable. The request is sent only when the caller subscribes.
 */
package com.nj.baijiayun.module_main.model;

import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_main.bean.CourseBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The main module's data from the app API.
 */
public class MainRepository {

    interface MainApi {
        /**
         * The two ints are sent as the course_type and recommend_id query parameters, e.g. 1 and 2
         * give api/course/list?course_type=1&recommend_id=2.
         */
        @GET("api/course/list")
        Observable<ApiResponse<List<CourseBean>>> getCourseList(@Query("course_type") int courseType,
                                                                @Query("recommend_id") int recommendId);
    }

    public Observable<ApiResponse<List<CourseBean>>> getCourseList(int courseType, int recommendId) {
        return HttpClient.getInstance().getRetrofit().create(MainApi.class).getCourseList(courseType, recommendId);
    }
}
