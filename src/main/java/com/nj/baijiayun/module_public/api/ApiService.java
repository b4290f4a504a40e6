/*
 * Declares the public module's GET endpoints on the shared HttpClient Retrofit. getService creates
 * a new proxy on each call, so callers chain straight onto it. The app config endpoint uses its
 * own response type, while the others wrap their data in ApiResponse.
 */
package com.nj.baijiayun.module_public.api;

import com.nj.baijiayun.lib_http.client.HttpClient;
import com.nj.baijiayun.module_common.base.ApiResponse;
import com.nj.baijiayun.module_public.bean.PublicOauthBean;
import com.nj.baijiayun.module_public.bean.PublicShareAvaiableBean;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.bean.response.PublicAppConfigResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app API of the public module.
 */
public interface ApiService {

    static ApiService getService() {
        return HttpClient.getInstance().getRetrofit().create(ApiService.class);
    }

    /**
     * The config sections named in keys, comma-separated.
     */
    @GET("api/app/config")
    Observable<PublicAppConfigResponse> getAppConfig(@Query("keys") String keys);

    /**
     * key fills the path, e.g. key "course" gives api/app/config/course; the data stays an untyped
     * Object.
     */
    @GET("api/app/config/{key}")
    Observable<ApiResponse<Object>> getConfig(@Path("key") String key);

    @GET("api/app/oauth")
    Observable<ApiResponse<PublicOauthBean>> getOauthConfig();

    @GET("api/app/share")
    Observable<ApiResponse<PublicShareAvaiableBean>> getShareAvailable();

    @GET("api/user/info")
    Observable<ApiResponse<UserInfoBean>> getUserInfo();
}
