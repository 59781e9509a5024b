/*
 * Shows an upcoming item as a name, a time text and an image. setReadyView stores an absolute
 * deadline in milliseconds as the time view's tag. updateTimeWithTag later compares that deadline
 * with the current clock and either redraws the time or reports that it has passed.
 */
package com.dorlavik.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.squareup.picasso.Picasso;

public class ReadyShowView extends RelativeLayout {

    private ImageView mImgIcon;

    private TextView mTxtName;

    private TextView mTxtTime;

    public ReadyShowView(Context context) {
        // Every path ends in the three- or four-argument constructor, and each of those inflates
        // once through initView.
        this(context, null);
    }

    public ReadyShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadyShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public ReadyShowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.readyshow, this, true);
        mTxtName = (TextView) findViewById(R.id.readyshow_txt_name);
        mTxtTime = (TextView) findViewById(R.id.readyshow_txt_time);
        mImgIcon = (ImageView) findViewById(R.id.readyshow_img_icon);
    }

    public void setReadyView(String name, long millsec, String picPath) {
        mTxtName.setText(name);
        mTxtTime.setTag(millsec);
        updateTime(millsec);
        // The path is loaded as given, and default_pic shows both while loading and on failure.
        Picasso.with(getContext()).load(picPath)
                .fit()
                .placeholder(R.mipmap.default_pic)
                .error(R.mipmap.default_pic)
                .into(mImgIcon);
    }

    /**
     * Leaves the time view's tag untouched, so a deadline stored earlier is still used by
     * updateTimeWithTag.
     */
    public void setReadyViewDefault() {
        mTxtName.setText("即将揭晓");
        mTxtTime.setText("00:00.00");
        mImgIcon.setImageResource(R.mipmap.default_pic);
    }


    public void updateTime(long millsec) {
        mTxtTime.setText(CommonUtil.formatTimeDis(millsec));
    }

    /**
     * Needs setReadyView to have stored a deadline first, because a missing tag fails when
     * unboxed. Returns true once the clock reaches the deadline and leaves the last text as it
     * was; before that, it reformats the deadline through updateTime.
     */
    public boolean updateTimeWithTag() {
        boolean isExp = false;
        Long time = (Long) mTxtTime.getTag();
        if (System.currentTimeMillis() >= time) {
            isExp = true;
        } else {
            updateTime(time);
        }
        return isExp;
    }
}
