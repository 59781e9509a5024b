/*
 * Pages a list: each load asks the subclass for items starting at the current count, merges the
 * answer into the cached response, and delivers the merged result. loadMore marks the content
 * changed, which makes a started loader force another load. getCurrentCount advances because
 * deliverResult stores each merged response.
 */
package com.dorlavik.fx.fxminipos.util;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class BaseLoadMoreLoader<T> extends AsyncTaskLoader<Response<PageBean<T>>> {

    private Response<PageBean<T>> mResponse;

    public BaseLoadMoreLoader(Context context) {
        super(context);
    }

    public void loadMore() {
        onContentChanged();
    }

    /**
     * Zero when nothing is cached or the cached page has no list, so the first load asks for
     * offset 0; with 20 items cached, the next load asks for 20.
     */
    public int getCurrentCount() {
        return mResponse == null || mResponse.getResponse() == null || mResponse.getResponse().list == null ?
                0 : mResponse.getResponse().list.size();
    }

    public Response<PageBean<T>> getResponse() {
        return mResponse;
    }

    public Response<PageBean<T>> newOrUpdateData(Response<PageBean<T>> data) {
        // The first response is used as is; every later one goes through copyAndLinkResponse on
        // the cached response, error responses included.
        return mResponse == null ? data : mResponse.copyAndLinkResponse(data);
    }

    public abstract Response<PageBean<T>> loadInBackgroundResponse(int currentCount) throws Exception;

    @Override
    public Response<PageBean<T>> loadInBackground() {
        Response<PageBean<T>> response;
        try {
            response = loadInBackgroundResponse(getCurrentCount());
        } catch (UnsupportedEncodingException e) {
            response = new Response<>(889);
        } catch (IOException e) {
            response = new Response<>(888);
        } catch (GoldException e) {
            response = new Response<>(e.statusCode);
        } catch (Exception e) {
            Log.d("baseLoaderMoreLoader:"+e.getLocalizedMessage());
            response = new Response<>(999);
        }
        return newOrUpdateData(response);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (mResponse != null)
            deliverResult(mResponse);

        // A cached page is shown at once, and a new load still runs if loadMore was called while
        // stopped or if nothing is cached yet.
        if (takeContentChanged() || mResponse == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        Log.d("onStopLoading");
        cancelLoad();
    }

    @Override
    public void deliverResult(Response<PageBean<T>> data) {
        if (isReset() && mResponse != null) {
            mResponse = null;
        }
        if (isStarted()) {
            super.deliverResult(data);
            mResponse = data;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mResponse = null;
    }

    @Override
    public void onCanceled(Response<PageBean<T>> data) {
        super.onCanceled(data);

    }
}
