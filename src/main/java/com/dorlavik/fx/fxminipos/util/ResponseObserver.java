/*
 * Turns an Rx observer of wrapped Responses into two callbacks. A response that passes
 * Response.checkSuccess hands its payload to onResponseSuccess. Any other response, or a stream
 * error, goes to onResponseFailed, with errors wrapped in a Response built from code 999.
 */
package com.dorlavik.fx.fxminipos.util;

import com.dorlavik.fx.fxminipos.bean.Response;

import rx.Observer;

public abstract class ResponseObserver<T> implements Observer<Response<T>> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        Log.d("onError:"+e.getLocalizedMessage());
        onResponseFailed(new Response<>(999));
    }

    @Override
    public void onNext(Response<T> t) {
        if(Response.checkSuccess(t)){
            onResponseSuccess(t.getResponse());
        }else{
            onResponseFailed(t);
        }
    }

    public abstract void onResponseSuccess(T data);
    public abstract void onResponseFailed(Response<T> t);
}
