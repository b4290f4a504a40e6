package com.baijiayun.blive.network;

import java.util.concurrent.TimeUnit;

import l.s;
import l.x.a.h_2;
import l.y.a.a;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds the API client built against the host chosen by deployType.
 */
public class RetrofitManager {

    private static final int TIME_OUT = 10;
    /**
     * Read only when the singleton is built, so set it before the first getApiService call.
     * Changing it later has no effect until destroy is called.
     */
    public static int deployType;

    private OkHttpClient okHttpClient;
    private s retrofit;
    private static RetrofitManager retrofitManager;
    private ApiService apiService = null;

    /**
     * Clears both references, so the next getApiService builds a new client and reads deployType
     * again.
     */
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
        s.b_2 retrofitBuilder = new s.b_2();
        retrofitBuilder.c(baseUrl);
        retrofitBuilder.b(a.f());
        retrofitBuilder.a(h_2.d());
        retrofitBuilder.g(okHttpClient);//传入okhttpclient
        retrofit = retrofitBuilder.e();
        apiService = retrofit.b(ApiService.class);
    }

    /**
     * 静态内部类单例模式
     */
    private static class SingletonHolder {
        private static RetrofitManager INSTANCE = null;

        /**
         * Lazy creation with no synchronization.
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
        // The HTTP client must be built first, because initRetrofit passes it to the Retrofit
        // builder.
        initOkHttpClient();
        initRetrofit();
    }

}
