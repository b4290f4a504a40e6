/*
 * Posts JSON log batches asynchronously with log API headers, through a request manager built from
 * a default network client.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiayun.videoplayer.log.BJLog;

import java.util.HashMap;
import java.util.Map;

public class LogHttpClient {

    public BJNetRequestManager requestManager;


    public LogHttpClient() {
        BJNetworkClient.Builder builder = new BJNetworkClient.Builder();
        BJNetworkClient client = builder.build();
        requestManager = new BJNetRequestManager(client);
    }

    /**
     * When url or body is empty the request is dropped after logging an error, so the callback is
     * never called.
     */
    public void postJson(String url, String jsonBody, BJNetCallback netCallback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(jsonBody)) {
            BJLog.e("postParam or url is empty");
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        // The raw size header is the body's length in chars, e.g. a 120 char body sends 120.
        headers.put("x-log-bodyrawsize", String.valueOf(jsonBody.length()));
        headers.put("Content-Type", "application/json");
        BJRequestBody requestBody = BJRequestBody.createWithJson(jsonBody);
        requestManager.newPostCall(url, requestBody, headers).executeAsync(LogHttpClient.this, netCallback);
    }

}
