/*
 * Stands in for the modified com.malinskiy.superrecyclerview.SuperRecyclerView this project calls
 * (the published 1.1.4 lacks its methods). Written from the callers: a RecyclerView inside a
 * com.baoyz.widget.PullRefreshLayout, with an empty view and a load-more hook. The set adapter is
 * the app's LoaderMoreAdapter; OnMoreListener is asked for the next page when the last visible
 * item comes near the end and the server holds more items than are loaded.
 */
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;

public class SuperRecyclerView extends FrameLayout {
    private static final int ITEMS_BEFORE_MORE = 2;

    private final PullRefreshLayout mPtrLayout;
    private final RecyclerView mRecycler;
    private final TextView mEmpty;
    private final ProgressBar mMoreProgress;
    private OnMoreListener mOnMoreListener;
    private boolean mMoreEnable = true;
    private boolean mLoadingMore;
    private int mServerDataCount = -1;
    /** Loaded count at the last ask; not asked again for the same count until a refresh. */
    private int mAskedAt = -1;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            restoreAdapter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            restoreAdapter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            restoreAdapter();
        }
    };

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPtrLayout = new PullRefreshLayout(context);
        mRecycler = new RecyclerView(context);
        mPtrLayout.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmpty = new TextView(context);
        // Callers look the text up as R.id.textView inside the empty view.
        mEmpty.setId(getResources().getIdentifier("textView", "id", context.getPackageName()));
        mEmpty.setText("暂无数据");
        mEmpty.setGravity(Gravity.CENTER);
        mEmpty.setVisibility(View.GONE);
        addView(mEmpty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mMoreProgress = new ProgressBar(context);
        mMoreProgress.setVisibility(View.GONE);
        addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                askMore();
            }
        });
    }

    private void askMore() {
        if (mOnMoreListener == null || !mMoreEnable || mLoadingMore || mPtrLayout.isRefreshing()
                || !(mRecycler.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) mRecycler.getLayoutManager();
        int total = manager.getItemCount();
        int last = manager.findLastVisibleItemPosition();
        int loaded = getLoaderMoreCount();
        if (total == 0 || total - 1 - last > ITEMS_BEFORE_MORE || loaded == mAskedAt
                || (mServerDataCount >= 0 && loaded >= mServerDataCount)) {
            return;
        }
        mAskedAt = loaded;
        mLoadingMore = true;
        mMoreProgress.setVisibility(View.VISIBLE);
        mOnMoreListener.onMoreAsked(total, ITEMS_BEFORE_MORE, last);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public View getEmptyView() {
        return mEmpty;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mRecycler.getAdapter() != null) {
            mRecycler.getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        restoreAdapter();
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    /** The set adapter as the app's LoaderMoreAdapter, or null when none (or another kind) is set. */
    public LoaderMoreAdapter getLoaderMoreAdapter() {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        return adapter instanceof LoaderMoreAdapter ? (LoaderMoreAdapter) adapter : null;
    }

    /** Items loaded so far, the offset of the next page. */
    public int getLoaderMoreCount() {
        LoaderMoreAdapter adapter = getLoaderMoreAdapter();
        if (adapter != null) {
            return adapter.getDatas() == null ? 0 : adapter.getDatas().size();
        }
        return mRecycler.getAdapter() == null ? 0 : mRecycler.getAdapter().getItemCount();
    }

    /** The number of items the server holds; no more pages are asked for once they are loaded. */
    public void setServerDataCount(int count) {
        mServerDataCount = count;
    }

    public void setMoreEnable(boolean enable) {
        mMoreEnable = enable;
    }

    public void setOnMoreListener(OnMoreListener listener) {
        mOnMoreListener = listener;
    }

    public void setRefreshListener(final PullRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAskedAt = -1;
                listener.onRefresh();
            }
        });
    }

    public void setRefreashing(boolean refreshing) {
        if (refreshing) {
            mAskedAt = -1;
        }
        mPtrLayout.setRefreshing(refreshing);
    }

    /** Leaves the refreshing and loading-more state and shows the empty view for an empty list. */
    public void restoreAdapter() {
        mPtrLayout.setRefreshing(false);
        mLoadingMore = false;
        mMoreProgress.setVisibility(View.GONE);
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        mEmpty.setVisibility(adapter == null || adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPtrLayout.setEnabled(enabled);
    }
}
