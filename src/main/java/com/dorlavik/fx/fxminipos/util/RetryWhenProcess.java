/*
 * Each error from the source becomes either a value, which makes retryWhen resubscribe, or the
 * same error, which ends the stream. The count lives in the instance and is only ever incremented,
 * so one instance allows maxRetries retries over its whole life.
 */
package com.dorlavik.fx.fxminipos.util;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: subscribes again after an error, at most maxRetries times, then passes the
 * error on.
 */
public class RetryWhenProcess implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int mMaxRetries;
    private int mRetryCount;

    public RetryWhenProcess(int maxRetries) {
        mMaxRetries = maxRetries;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // With maxRetries 2, errors one and two give counts 1 and 2 and retry, and the
                // third gives 3 > 2 and is passed on. With maxRetries 0, the first error is passed
                // on.
                if (++mRetryCount <= mMaxRetries) {
                    Log.d("retry " + mRetryCount + ":" + throwable.getMessage());
                    return Observable.just(mRetryCount);
                }
                return Observable.error(throwable);
            }
        });
    }
}
