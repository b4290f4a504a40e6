package com.baijiahulian.common.networkv2;

import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Stand-in for the maker's HTTP client settings (networkv2): the Builder that the callers
 * configure builds one OkHttp 3 client (timeouts, response cache, HTTP/2 switch, logging, the
 * WebSocket ping). Requests go through BJNetRequestManager; BJWebSocketClient opens its socket
 * on the same OkHttp client.
 */
public class BJNetworkClient {

    private static final String TAG = "BJNetworkClient";
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private final OkHttpClient okHttpClient;

    private BJNetworkClient(Builder builder) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(builder.writeTimeoutSeconds, TimeUnit.SECONDS)
                .pingInterval(builder.pingIntervalSeconds, TimeUnit.SECONDS);
        if (builder.cacheDir != null) {
            okBuilder.cache(new Cache(new File(builder.cacheDir, "bj_http_cache"), CACHE_SIZE));
        }
        if (!builder.enableHttp2x) {
            okBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        }
        if (builder.enableLog) {
            // Lines and headers only: logging bodies would buffer uploads and downloads whole.
            final int maxSize = builder.bodyLogMaxSize;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message ->
                    Log.d(TAG, maxSize > 0 && message.length() > maxSize ? message.substring(0, maxSize) : message));
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            okBuilder.addInterceptor(logging);
        }
        okHttpClient = okBuilder.build();
    }

    /**
     * The OkHttp client that the request manager and the WebSocket client use.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static class Builder {
        private File cacheDir;
        private boolean enableHttp2x = true;
        private boolean enableLog;
        private int bodyLogMaxSize;
        private int connectTimeoutSeconds = 10;
        private int readTimeoutSeconds = 10;
        private int writeTimeoutSeconds = 10;
        // 0 sends no WebSocket pings.
        private int pingIntervalSeconds;

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setEnableHttp2x(boolean enableHttp2x) {
            this.enableHttp2x = enableHttp2x;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /**
         * Longest log line, in characters.
         */
        public Builder setBodyLogMaxSize(int bodyLogMaxSize) {
            this.bodyLogMaxSize = bodyLogMaxSize;
            return this;
        }

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            this.connectTimeoutSeconds = seconds;
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            this.readTimeoutSeconds = seconds;
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            this.writeTimeoutSeconds = seconds;
            return this;
        }

        public Builder pingIntervalAtSeconds(int seconds) {
            this.pingIntervalSeconds = seconds;
            return this;
        }

        /**
         * The callers pass false only: certificates are checked as OkHttp checks them.
         */
        public Builder setUnCheckCertificate(boolean unCheck) {
            if (unCheck) {
                throw new UnsupportedOperationException("unchecked certificates are not supported");
            }
            return this;
        }

        public BJNetworkClient build() {
            return new BJNetworkClient(this);
        }
    }
}
