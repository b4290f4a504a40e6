/*
 * Holds one lazily built Retrofit ApiService whose base URL comes from BLiveConstants for the
 * static deployType. getApiService builds the manager on first use, and the private constructor
 * creates the OkHttp client and then Retrofit on top of it. destroy clears both the cached manager
 * and the holder's instance, so the next getApiService builds fresh clients and reads deployType
 * again.
 */
package com.baijiayun.blive.network;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitManager {

    private static final int TIME_OUT = 10;
    /**
     * Read only when a manager is constructed; a new value takes effect only if it is set before
     * the first getApiService, or if destroy is called after changing it.
     */
    public static int deployType;

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private static RetrofitManager retrofitManager;
    private ApiService apiService = null;

    public static void destroy() {
        if (retrofitManager != null) {
            SingletonHolder.destroy();
            retrofitManager = null;
        }
    }

    public static ApiService getApiService() {
        if (retrofitManager == null) {
            retrofitManager = getRetrofitManager();
        }
        return retrofitManager.apiService;
    }

    public static RetrofitManager getRetrofitManager() {
        // Returns the holder's instance, creating it if absent; unlike getApiService, it does not
        // update the cached retrofitManager field.
        return SingletonHolder.SingletonHolder();
    }

    /**
     * 初始化OkHttpClient
     */
    private void initOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                //log拦截器
                .addInterceptor(interceptor);
        okHttpClient = builder.build();
    }

    /**
     * 初始化retrofit
     */
    private void initRetrofit() {
        String baseUrl = BLiveConstants.getHostUrl(deployType);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(okHttpClient);//传入okhttpclient
        retrofit = retrofitBuilder.build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * 静态内部类单例模式
     */
    private static class SingletonHolder {
        private static RetrofitManager INSTANCE = null;

        /**
         * Creates the instance on the first call and returns that same instance until destroy
         * clears it.
         */
        private static RetrofitManager SingletonHolder() {
            if (INSTANCE == null) {
                INSTANCE = new RetrofitManager();
            }
            return INSTANCE;
        }

        private static void destroy() {
            INSTANCE = null;
        }
    }

    /**
     * 私有构造方法
     */
    private RetrofitManager() {
        // The client is built first because initRetrofit passes okHttpClient to the Retrofit
        // builder.
        initOkHttpClient();
        initRetrofit();
    }

}
