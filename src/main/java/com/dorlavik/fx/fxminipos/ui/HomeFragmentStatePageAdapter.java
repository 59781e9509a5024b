/*
 * Keeps its own record of the live tab fragments and of the currently shown one, so that the owner
 * can refresh the visible tab or pass activity results to every tab. Pages are added through
 * FragmentPagerAdapter's instantiateItem and recorded by position. destroyItem forgets a page and
 * removes it from the FragmentManager at once.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter of the home tabs. A page leaving the pager is removed rather than detached, so
 * HomeViewPager's reset builds it anew (after a login change).
 */
public abstract class HomeFragmentStatePageAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    /**
     * Holds only the pages currently instantiated, keyed by position. Results are forwarded only
     * to pages in this map.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<>();
    /**
     * Holds the page last made primary. It is null before the first setPrimaryItem and after that
     * page has been destroyed.
     */
    private Fragment mCurrentFragment;

    public HomeFragmentStatePageAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter either reuses the fragment the manager already holds for this
        // position or asks getItem for a new one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        // Drops the reference so refreashCurrent never reaches a page that has been removed.
        if (object == mCurrentFragment) {
            mCurrentFragment = null;
        }
        // Committing now means the fragment is gone before a later instantiateItem for the same
        // position can find it, so getItem builds a new one. AllowingStateLoss lets this run even
        // after the activity state has been saved.
        mFragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentFragment = (Fragment) object;
    }

    /**
     * 刷新当前页
     */
    public void refreashCurrent() {
        // Does nothing when no page is primary or the primary page is not a BaseTitleFragment.
        if (mCurrentFragment instanceof BaseTitleFragment) {
            ((BaseTitleFragment) mCurrentFragment).doRefresh();
        }
    }

    /**
     * Passes an activity result on to every live page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every live page gets every result, whatever the requestCode, so each page has to filter
        // the results itself.
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.valueAt(i).onActivityResult(requestCode, resultCode, data);
        }
    }
}
