/*
 * Placeholder page: onCreateView builds one full-size TextView in code, with no layout resource,
 * and shows a fixed notice centred in it.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.ui.BaseTitleFragment;

/**
 * 建设中的占位页面
 */
public class WaitingFragment extends BaseTitleFragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or a process restart.
     */
    public WaitingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText("系统建设中，敬请期待");
        return textView;
    }
}
