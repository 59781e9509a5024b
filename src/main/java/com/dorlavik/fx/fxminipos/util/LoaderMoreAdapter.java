/*
 * Base RecyclerView adapter that holds one list of items and grows or replaces it as pages arrive.
 * loadData chooses between refresh and loadMore so callers need one entry point, and subclasses
 * supply the view holders and binding.
 */
package com.dorlavik.fx.fxminipos.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class LoaderMoreAdapter<VH extends RecyclerView.ViewHolder, E> extends RecyclerView.Adapter<VH> {
    protected LayoutInflater mInflater;

    protected List<E> mDatas;

    public LoaderMoreAdapter(Context cnt, List<E> datas) {
        mInflater = LayoutInflater.from(cnt);
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<E> getDatas() {
        return mDatas;
    }

    /**
     * When no list is held yet, the caller's list is adopted directly. Otherwise only the appended
     * range of a non-empty page is announced: 10 held items plus a page of 5 notifies an insertion
     * at 10 with a count of 5.
     */
    public void loadMore(List<E> datas) {
        if (mDatas == null) {
            mDatas = datas;
            notifyDataSetChanged();
        } else if (datas != null && datas.size() > 0) {
            int count = mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(count, datas.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Clears and refills the held list in place instead of swapping references, so a list obtained
     * earlier from getDatas stays the live one.
     */
    public void refresh(List<E> datas) {
        Log.d("----------refresh:" + Thread.currentThread().getId());
        if (mDatas == null) {
            mDatas = datas;
            notifyDataSetChanged();
        } else {
            mDatas.clear();
            mDatas.addAll(0, datas);
            notifyDataSetChanged();
        }
    }

    public void loadData(boolean refreash, List<E> datas) {

        if (refreash) {
            refresh(datas);
        } else {
            loadMore(datas);
        }
    }

    /**
     * Returns null before any list has been set.
     */
    public E getItemData(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }


}
