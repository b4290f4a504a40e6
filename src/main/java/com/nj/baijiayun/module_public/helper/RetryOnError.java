/*
 * A retryWhen handler: each upstream error either becomes a timer that resubscribes the source
 * after the delay or, past the limit, ends the stream with that same error.
 */
package com.nj.baijiayun.module_public.helper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: a failed request is tried again up to 3 times, 2 s apart, then fails.
 */
public class RetryOnError implements Function<Observable<Throwable>, ObservableSource<?>> {
    private static final int MAX_RETRIES = 3;
    private static final int RETRY_DELAY_SECONDS = 2;
    /**
     * Counts every error this instance sees and is never reset here, so one instance allows three
     * retries in total; the fourth error is passed on.
     */
    private int retries;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(error -> ++retries <= MAX_RETRIES
                ? Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS)
                : Observable.error(error));
    }
}
