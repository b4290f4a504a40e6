/*
 * Callback for one config load: onStart before the request, then onSuccess with the data or
 * onError with the failure.
 */
package com.nj.baijiayun.module_public.helper.config;

public interface ConfigCallback<T> {
    void onStart();
    void onSuccess(T data);
    void onError(Exception e);
}
