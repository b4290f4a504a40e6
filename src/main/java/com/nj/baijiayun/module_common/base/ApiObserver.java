/*
 * The callback base that API requests extend with onSuccess and onFailure.
 */
package com.nj.baijiayun.module_common.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An API call's observer: onNext hands the reply to onSuccess, or to onFailure with its message when
 * the API refused it; an error goes to onFailure, and onFinish follows either way.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Exception e);

    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Only BaseResponse replies are checked; a reply of any other type goes straight to
        // onSuccess.
        if (t instanceof BaseResponse && !((BaseResponse<?>) t).isSuccess()) {
            onFailure(new Exception(((BaseResponse<?>) t).getMsg()));
            // A refused reply does not end the stream, so onFinish still comes from onComplete if
            // the stream then completes.
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // A Throwable that is not an Exception, such as an Error, is wrapped so that onFailure
        // always receives an Exception.
        onFailure(e instanceof Exception ? (Exception) e : new Exception(e));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
