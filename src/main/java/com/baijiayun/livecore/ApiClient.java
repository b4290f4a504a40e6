/*
 * Sends analytics GET requests through one shared network client. The public report methods pick
 * an endpoint with host(), and requestGet turns the parameter map into a query string and queues
 * an async call tagged with TAG. Each call recomputes the endpoint from LiveSDK's deploy type,
 * custom prefix and suffix, so a settings change takes effect at the next report. release()
 * cancels every queued call that carries that tag.
 */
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
 * Process-wide client of the analytics: its endpoints follow the LiveSDK settings current at each
 * report.
 */
public class ApiClient {

    private static final String TAG = "d";
    /**
     * Fallback hosts used when no custom suffix is set; LiveSDK.deployType.getType() picks the
     * entry, so each array needs one host per deploy type index, 0 to 2 here.
     */
    private static String[] clickHosts = new String[]{
            "https://test-click.service.example",
            "https://click.service.example",
            "https://click.service.example"};
    private static String[] qsHosts = new String[]{
            "http://test-qs.service.example",
            "http://qs.service.example",
            "http://qs.service.example"};

    private BJNetRequestManager requestManager;

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Both guards log and return, so the callback is not invoked for an empty url or an empty
     * parameter map.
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
        // Each non-null entry adds key=value& and the last character is cut off: {a=1, b=null}
        // gives url?a=1&, then url?a=1. If every value is null, only the ? is removed and the bare
        // url is left. Values are added as String.valueOf text, in the map's iteration order.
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
        // released, and failures are only printed.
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
        // release() cancels calls by this same TAG.
        getCall.executeAsync(TAG, callback);
    }

    public void sendHeartbeat(Map<String, Object> getParam, BJNetCallback callback) {
        requestGet(host("qs") + "/heart", getParam, callback);
    }

    public void release() {
        if (requestManager != null) {
            requestManager.cancelCalls(TAG);
        }
    }

    /**
     * Holder idiom: class initialization creates the single instance once, on the first
     * getInstance(), and the JVM makes that initialization thread-safe.
     */
    static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();

        private SingletonHolder() {
        }
    }

    /**
     * One client with 30-second connect, read and write timeouts serves every request.
     */
    private ApiClient() {
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30).build();
        requestManager = new BJNetRequestManager(client);
    }

    /**
     * The click and qs hosts of the current LiveSDK settings, indexed by deploy type: the "www"
     * prefix and a prefix ending in "www" name the service under the suffix; any other prefix
     * names the API host itself (as LPSDKContextImpl.initHostsWeb reads it), which then serves
     * both. With no suffix the fixed hosts stay.
     */
    private static String host(String service) {
        String[] fixed = "click".equals(service) ? clickHosts : qsHosts;
        String scheme = "click".equals(service) ? "https://" : "http://";
        String suffix = LiveSDK.customEnvironmentSuffix;
        if (TextUtils.isEmpty(suffix)) {
            return fixed[LiveSDK.deployType.getType()];
        }
        if ("www".equals(LiveSDK.customAPIPrefix)) {
            return new String[] {
                    scheme + "test-" + service + "." + suffix,
                    scheme + service + "." + suffix,
                    scheme + service + "." + suffix}[LiveSDK.deployType.getType()];
        } else if (LiveSDK.customAPIPrefix.endsWith("www")) {
            String apiPrefix = LiveSDK.customAPIPrefix.substring(0, LiveSDK.customAPIPrefix.lastIndexOf("www"));
            return scheme + apiPrefix + service + "." + suffix;
        }
        // In this branch the scheme is always https and the service name is left out of the host.
        return "https://" + LiveSDK.customAPIPrefix + "." + suffix;
    }

    public void requestVideoInfo(Map<String, Object> getParam, BJNetCallback callback) {
        requestGet(host("click") + "/video/info", getParam, callback);
    }

}
