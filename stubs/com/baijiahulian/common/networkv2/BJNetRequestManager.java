package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the maker's networkv2 request manager: makes get, post and download calls on the
 * OkHttp client of a BJNetworkClient, and cancels the calls it has started, by the tag given when
 * a call is executed or all at once.
 */
public class BJNetRequestManager {

    private final OkHttpClient okHttpClient;
    private final List<Call> calls = new ArrayList<>();

    public BJNetRequestManager(BJNetworkClient networkClient) {
        this.okHttpClient = networkClient.getOkHttpClient();
    }

    public BJNetCall newGetCall(String url) {
        return newGetCall(url, null);
    }

    public BJNetCall newGetCall(String url, Map<String, String> headers) {
        return new BJNetCall(this, url, headers, null, null);
    }

    /**
     * The option is not used here: every call goes out as OkHttp's cache rules allow.
     */
    public BJNetCall newGetCall(String url, Map<String, String> headers, int option) {
        return newGetCall(url, headers);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body) {
        return newPostCall(url, body, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody body, Map<String, String> headers) {
        return new BJNetCall(this, url, headers, body, null);
    }

    /**
     * A get call whose body is written into the file when it is executed with a
     * BJDownloadCallback; executeSync leaves the body to the caller.
     */
    public BJNetCall newDownloadCall(String url, File file, Map<String, String> headers) {
        return new BJNetCall(this, url, headers, null, file);
    }

    /**
     * Cancels the running calls whose tag equals the given one.
     */
    public void cancelCalls(Object tag) {
        synchronized (calls) {
            for (Call call : new ArrayList<>(calls)) {
                Object callTag = call.request().tag();
                if (callTag == tag || (callTag != null && callTag.equals(tag))) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Cancels every running call of this manager.
     */
    public void release() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    Call newCall(Request request) {
        Call call = okHttpClient.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        return call;
    }

    void finished(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }
}
