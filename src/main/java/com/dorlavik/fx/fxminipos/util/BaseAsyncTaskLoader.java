/*
 * Runs a subclass's loadInBackgroundResponse on a worker thread and returns a Response in every
 * case, turning a null result or a thrown exception into an error status. The result is cached in
 * mResponse. onStartLoading redelivers a cached success and reloads after an error, and onReset
 * drops the cache.
 */
package com.dorlavik.fx.fxminipos.util;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dorlavik.fx.fxminipos.bean.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class BaseAsyncTaskLoader extends AsyncTaskLoader<Response<?>>{
    private Response<?> mResponse;

    public BaseAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public Response<?> loadInBackground() {
        // Catch order matters: UnsupportedEncodingException is an IOException, so it must come
        // first to map to 889 rather than 888. GoldException carries its own status code, and a
        // null result or any other exception maps to 999.
        try {
            Response<?> res = loadInBackgroundResponse();
            if (res == null)
                mResponse = new Response<>(999);
            else
                mResponse = res;
        } catch (UnsupportedEncodingException e) {
            mResponse = new Response<>(889);
        } catch (IOException e) {
            mResponse = new Response<>(888);
        } catch (GoldException e) {
            mResponse = new Response<>(e.statusCode);
        } catch (Exception e) {
            mResponse = new Response<>(999);
        }
        return mResponse;
    }
    public abstract Response loadInBackgroundResponse() throws Exception;
    @Override
    protected void onStartLoading() {
        // A cached success is delivered again without reloading. A cached error is dropped
        // instead, and a new load is started.
        if (mResponse != null) {
            if (mResponse.statusError()) {
                mResponse = null;
                forceLoad();
            } else
                deliverResult(mResponse);
        } else if (takeContentChanged() || mResponse == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(Response data) {
        if (isReset() && mResponse != null) {
            mResponse = null;
        }
        // Null data, and results that arrive while the loader is not started, are not passed on.
        if (isStarted() && data != null) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mResponse = null;
    }

    @Override
    public void onCanceled(Response data) {
        super.onCanceled(data);

    }
}
