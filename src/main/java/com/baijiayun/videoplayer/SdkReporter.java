/*
 * Serializes the report model with the shared Gson and posts it asynchronously through the shared
 * request manager, from one eagerly built instance. Only failures are logged, as a warning naming
 * the kind of play.
 */
package com.baijiayun.videoplayer;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.playback.bean.PBSDKReportModel;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.videoplayer.log.BJLog;

/**
 * Posts the SDK report (which SDK, app and device play what) as JSON to the partner's report
 * address; the answer is not read.
 */
public class SdkReporter {
    private static final SdkReporter INSTANCE = new SdkReporter();

    private SdkReporter() {
    }

    public static SdkReporter instance() {
        return INSTANCE;
    }

    /**
     * isPlayback tells class playback from a plain video.
     */
    public void report(String url, PBSDKReportModel model, boolean isPlayback) {
        // Null, empty and non-http addresses are dropped without a request or a log line; https
        // passes, since it also starts with http.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        String body = PBJsonUtils.gson.toJson(model);
        RequestManagerProvider.getRequestManager()
                .newPostCall(url, BJRequestBody.createWithJson(body))
                .executeAsync(this, new BJNetCallback() {
                    @Override
                    public void onFailure(HttpException e) {
                        // isPlayback only picks the word in this warning; the body sent is the
                        // same either way.
                        BJLog.w("SdkReporter", "report " + (isPlayback ? "playback" : "video") + " failed: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(BJResponse response) {
                    }
                });
    }
}
