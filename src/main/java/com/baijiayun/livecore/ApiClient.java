package com.baijiayun.livecore;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.utils.LPSdkVersionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide client whose endpoints are fixed once, when getInstance first runs, from the
 * LiveSDK settings current at that moment.
 */
public class ApiClient {

    private static final String TAG = "d";
    private static String[] clickHosts = new String[]{
            "https://test-click.service.example",
            "https://click.service.example",
            "https://click.service.example"};
    private static String[] qsHosts = new String[]{
            "http://test-qs.service.example",
            "http://qs.service.example",
            "http://qs.service.example"};

    private final String url;
    private final String heartUrl;
    private BJNetRequestManager requestManager;

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Empty url, null or empty params, or a missing request manager all drop the request without
     * calling the callback.
     */
    void requestGet(String url, Map<String, Object> getParam,
                    BJNetCallback callback) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "requestPost-> Error, url is null!");
            return;
        }
        if (getParam == null || getParam.size() == 0) {
            Log.e(TAG, "requestPost-> Error, postParam is empty!");
            return;
        }
        // Every non-null pair gets a trailing "&", and the last character is then cut off. For
        // example {a=1, b=null} gives "url?a=1". If every value is null, only the "?" is cut and
        // the bare url is sent.
        String getUrl = url + "?";
        for (Map.Entry<String, Object> entry : getParam.entrySet()) {
            if (entry.getValue() != null) {
                String value = String.valueOf(entry.getValue());
                getUrl += entry.getKey() + "=" + value + "&";
            }
        }
        getUrl = getUrl.substring(0, getUrl.length() - 1);

        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", LPSdkVersionUtils.getSdkVersion());
        if (requestManager == null) {
            return;
        }
        BJNetCall getCall = requestManager.newGetCall(getUrl, header);
        // Without a caller callback, the response body is still closed so the connection is
        // released.
        if (callback == null) {
            callback = new BJNetCallback() {
                @Override
                public void onFailure(HttpException exception) {
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(BJResponse responseInfo) {
                    responseInfo.getResponse().close();
                }
            };
        }
        // TAG is the cancel tag, so release() cancels every call started here.
        getCall.executeAsync(TAG, callback);
    }

    public void sendHeartbeat(Map<String, Object> getParam, BJNetCallback callback) {
        requestGet(heartUrl, getParam, callback);
    }

    public void release() {
        if (requestManager != null) {
            requestManager.cancelCalls(TAG);
        }
    }

    static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();

        private SingletonHolder() {
        }
    }

    private ApiClient() {
        if ("www".equals(LiveSDK.customAPIPrefix)) {
            clickHosts = new String[] {
                    "https://test-click." + LiveSDK.customEnvironmentSuffix,
                    "https://click." + LiveSDK.customEnvironmentSuffix,
                    "https://click." + LiveSDK.customEnvironmentSuffix};
        } else if (LiveSDK.customAPIPrefix.endsWith("www")) {
            String apiPrefix = LiveSDK.customAPIPrefix.substring(0, LiveSDK.customAPIPrefix.lastIndexOf("www"));
            clickHosts = new String[] {
                    "https://" + apiPrefix + "click." + LiveSDK.customEnvironmentSuffix,
                    "https://" + apiPrefix + "click." + LiveSDK.customEnvironmentSuffix,
                    "https://" + apiPrefix + "click." + LiveSDK.customEnvironmentSuffix};
        } else {
            clickHosts = new String[] {
                    "https://test-click." + LiveSDK.customEnvironmentSuffix,
                    "https://click." + LiveSDK.customEnvironmentSuffix,
                    "https://click." + LiveSDK.customEnvironmentSuffix
            };
        }
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30).build();

        // deployType.getType() indexes both three-entry host arrays and must be 0..2. Only the
        // click hosts follow the custom prefix; the qs hosts stay fixed.
        url = clickHosts[LiveSDK.deployType.getType()] + "/video/info";
        heartUrl = qsHosts[LiveSDK.deployType.getType()] + "/heart";
        requestManager = new BJNetRequestManager(client);
    }

    public void requestVideoInfo(Map<String, Object> getParam, BJNetCallback callback) {
        requestGet(url, getParam, callback);
    }

}
