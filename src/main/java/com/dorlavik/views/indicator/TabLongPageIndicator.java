/*
 * A horizontally scrollable strip of page titles for a ViewPager, with one TextView per page in an
 * inner LinearLayout. setViewPager rebuilds the tabs from the adapter and listens for page
 * changes. A tap on a title sets the pager's item, and the pager's onPageSelected call reaches
 * select. select marks the tab, scrolls it toward the middle and asks for a redraw, and
 * dispatchDraw then paints the underline under it. mCurrent is the state that select and
 * dispatchDraw share.
 */
package com.dorlavik.views.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * ViewPager的标题选项卡：标题取自适配器的getPageTitle，选项卡平分宽度（放不下时可横向滚动），
 * 当前页标题下画一条线；点击标题切换页面。
 */
public class TabLongPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final int COLOR_SELECTED = 0xFFFF7F24;
    private final Paint mPaint = new Paint();
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private int mCurrent;

    public TabLongPageIndicator(Context context) {
        this(context, null);
    }

    public TabLongPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the inner row at least as wide as this view, so weighted tabs can spread out when
        // they all fit.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        // A wrap-content width lets the row grow past this view's width, which is what makes it
        // scroll.
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mTabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter gives no tabs. The select below then marks nothing and draws no line.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = CommonUtil.dp2px(getContext(), 16);
        ColorStateList color = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{COLOR_SELECTED, 0xFF666666});
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(color);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // 16dp of padding at the sides and 8dp at the top and bottom.
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Wrap-content width with weight 1 gives each tab its own width plus an equal share of
            // any leftover space.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page without waiting for a page callback.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mCurrent = position;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
        final View tab = mTabLayout.getChildAt(position);
        if (tab != null) {
            // Posting defers the scroll until after layout. On the first call the new tabs still
            // have no left or width.
            post(new Runnable() {
                @Override
                public void run() {
                    // Lines the tab's center up with this view's center. For example, a tab with
                    // left 500 and width 100 in a 400 wide view scrolls to 350. The scroll view
                    // clamps the value to its range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        // Redraws so dispatchDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt gives null for a position with no tab, such as when there are no tabs at all.
        View tab = mTabLayout.getChildAt(mCurrent);
        if (tab != null) {
            int line = CommonUtil.dp2px(getContext(), 2);
            // The line runs from the current tab's left edge to its right edge and is 2dp high
            // along the bottom.
            canvas.drawRect(tab.getLeft(), getHeight() - line, tab.getRight(), getHeight(), mPaint);
        }
    }

    @Override
    public void onClick(View v) {
        // The pager calls onPageSelected only when the item changes, so tapping the current tab
        // changes nothing.
        mViewPager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
