/*
 * Hands out one Retrofit for the app API, and every Retrofit it builds shares one OkHttpClient
 * with 15-second connect and read timeouts. getRetrofit compares the built Retrofit's base URL
 * with UrlConfig's current one and rebuilds only on a mismatch. A server switch therefore takes
 * effect on the next getRetrofit call.
 */
package com.nj.baijiayun.lib_http.client;

import com.nj.baijiayun.module_common.helper.GsonUtils;
import com.nj.baijiayun.module_public.config.UrlConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app API's Retrofit, made for the base URL in force; a new base URL makes a new Retrofit.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private Retrofit retrofit;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent callers never build two Retrofits for a single change of URL.
     */
    public synchronized Retrofit getRetrofit() {
        String baseUrl = UrlConfig.getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
