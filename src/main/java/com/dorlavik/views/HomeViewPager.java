/*
 * ViewPager that ignores all touch input, so pages change only through code, and that remembers a
 * page requested while no adapter is set. setCurrentItem and resetCurrentItem store that page in
 * mPendingItem when the adapter is missing. setAdapter applies the stored page and clears it once
 * an adapter arrives.
 */
package com.dorlavik.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的页面容器：页面只随底部选项卡切换（不能滑动），登录状态变化时重建页面。
 */
public class HomeViewPager extends ViewPager {
    /**
     * A page asked for before the adapter is set; -1 when none.
     */
    private int mPendingItem = -1;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false in both touch handlers disables swiping, while touches still reach the
        // views inside the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && mPendingItem >= 0) {
            // Switches to the page without a scroll animation.
            super.setCurrentItem(mPendingItem, false);
            mPendingItem = -1;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (getAdapter() == null) {
            // The tab widget picks its first tab before the activity sets the adapter.
            mPendingItem = item;
        } else {
            super.setCurrentItem(item);
        }
    }

    /**
     * 重建全部页面：移除并重新装入适配器，每页重新创建。
     */
    public void resetAllPagers() {
        resetCurrentItem(getCurrentItem());
    }

    /**
     * 重建页面并显示position页。
     */
    public void resetCurrentItem(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            mPendingItem = position;
            return;
        }
        // Detaching first makes the ViewPager drop its current pages, so setting the same adapter
        // again rebuilds every page; the pending item then restores the position.
        super.setAdapter(null);
        mPendingItem = position;
        setAdapter(adapter);
    }
}
