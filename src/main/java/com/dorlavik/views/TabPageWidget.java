/*
 * Builds a horizontal bar of equal-width tabs from a list of TabBean. Each tab is a FrameLayout
 * holding a title TextView with a top drawable and, as its second child, a round red badge
 * TextView. Taps go through onClick: a tap on another tab goes through setCurrentItem, which marks
 * it selected and reports onTabClicked, while a tap on the current tab only reports
 * onTabReselected. setUpValues must run before setMsgCount, which loads the unread count into the
 * last bean and refreshes that tab's badge. selectItem moves the highlight without telling the
 * listener.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.GoldDbUtil;

import java.util.List;

/**
 * 首页底部选项卡栏。点击另一个选项卡时选中它并回调onTabClicked，点击当前选项卡回调onTabReselected。
 * 最后一个选项卡（更多，内含消息中心）上显示未读消息数。
 */
public class TabPageWidget extends LinearLayout implements View.OnClickListener {

    public interface OnTabClickListener {
        void onTabReselected(int position);

        void onTabClicked(int position);
    }

    private OnTabClickListener mListener;
    private List<TabBean> mTabs;
    /**
     * -1 matches no tab tag, so no tap counts as a reselect until a position has been set.
     */
    private int mCurrent = -1;

    public TabPageWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public void setUpValues(int initPos, List<TabBean> tabs) {
        // Rebuilding clears the previous tabs, so a second call replaces them instead of
        // appending, and the old selection is dropped with them.
        removeAllViews();
        mTabs = tabs;
        mCurrent = -1;
        // The first color applies while the title's tab is selected. selectItem sets the selected
        // state on the FrameLayout, and a ViewGroup passes that state down to its children, the
        // title included.
        ColorStateList textColor = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFFFF7F24, 0xFF888888});
        int pad = CommonUtil.dp2px(getContext(), 4);
        for (int i = 0; i < tabs.size(); i++) {
            TabBean bean = tabs.get(i);
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(bean.title);
            title.setTextColor(textColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, pad, 0, pad);
            // A nonzero backgroundRes wins over iconRes. With both 0, no drawable is shown.
            title.setCompoundDrawablesWithIntrinsicBounds(0, bean.backgroundRes != 0 ? bean.backgroundRes : bean.iconRes, 0, 0);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            TextView badge = new TextView(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            badge.setBackgroundDrawable(dot);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setGravity(Gravity.CENTER);
            int size = CommonUtil.dp2px(getContext(), 16);
            // The 16dp badge is centered horizontally and then pushed 24dp right by leftMargin, so
            // it sits beside the top of the icon rather than over its middle.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.leftMargin = CommonUtil.dp2px(getContext(), 24);
            lp.topMargin = pad / 2;
            tab.addView(badge, lp);
            // Hidden when the bean's count is 0 or less.
            showBadge(badge, bean.msgCount);

            // The tag carries the index for onClick. The badge must stay the second child, because
            // setMsgCount finds it with getChildAt(1).
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab the same share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // setCurrentItem also calls onTabClicked, so a listener set before setUpValues hears about
        // the initial tab.
        setCurrentItem(initPos);
        // Overwrites whatever msgCount the last bean came with by the count read from GoldDbUtil.
        setMsgCount();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (position == mCurrent) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
        } else {
            setCurrentItem(position);
        }
    }

    /**
     * 选中position并回调onTabClicked
     */
    public void setCurrentItem(int position) {
        // The listener hears every call, including one for the tab that is already current.
        selectItem(position);
        if (mListener != null) {
            mListener.onTabClicked(position);
        }
    }

    /**
     * 只改变选中状态
     */
    public void selectItem(int position) {
        // A position outside the children leaves every tab unselected, while mCurrent still keeps
        // that position.
        mCurrent = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * 读取未读消息数并显示在最后一个选项卡上
     */
    public void setMsgCount() {
        // Does nothing before setUpValues has run or when it was given no tabs.
        if (mTabs == null || mTabs.isEmpty()) {
            return;
        }
        int last = mTabs.size() - 1;
        TabBean bean = mTabs.get(last);
        bean.msgCount = GoldDbUtil.getUnReadNoticeMessageCount(getContext());
        // The badge of the last tab is its child 1, added after the title.
        showBadge((TextView) ((FrameLayout) getChildAt(last)).getChildAt(1), bean.msgCount);
    }

    private void showBadge(TextView badge, int count) {
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
        // The text is set even when the badge is hidden. For example 5 shows "5" and 120 shows
        // "99+".
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
