/*
 * Shows the account screen for a logged-out user. onCreateView inflates the layout, styles the
 * three preference cells, sets their texts, and makes this fragment the click listener for them
 * and the login button. onClick tells the views apart by identity: login opens LoginActivity, help
 * opens HelperActivity, about opens a local HTML page in WebViewActivity, and update only shows a
 * progress dialog.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseTitleFragment;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.ui.my.HelperActivity;
import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.views.CellView;
import com.dorlavik.views.PreferenceCellView;

public class MyNoLoginFragment extends BaseTitleFragment implements View.OnClickListener {
    private static final String TAG = "MyNoLoginFragment";
    //更新版本
    private PreferenceCellView mPcvUpdate;
    //帮助
    private PreferenceCellView mPcvFaq;
    //关于我们
    private PreferenceCellView mPcvAboutUs;

    private Button mBtnLoginRegister;

    private ProgressDialog mUpdateProgress;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_nologin, container, false);
        initTopBarView(view);
        setTitle(getString(R.string.my));
        mPcvUpdate = (PreferenceCellView) view.findViewById(R.id.my_pcv_update);
        mPcvFaq = (PreferenceCellView) view.findViewById(R.id.my_pcv_faq);
        mPcvAboutUs = (PreferenceCellView) view.findViewById(R.id.my_pcv_aboutus);
        // The three cell styles (MEDIA, TOP, BOTTOM) are passed to setLinStyle and are set per
        // cell in the shown code.
        mPcvUpdate.setLinStyle(CellView.CellStyle.MEDIA);
        mPcvFaq.setLinStyle(CellView.CellStyle.TOP);
        mPcvAboutUs.setLinStyle(CellView.CellStyle.BOTTOM);
        mPcvUpdate.setOnClickListener(this);
        mPcvFaq.setOnClickListener(this);
        mPcvAboutUs.setOnClickListener(this);

        mPcvUpdate.setText2(getString(R.string.checkversion));
        // The version cell's main text fills the version string resource with the app's version
        // name.
        mPcvUpdate.setText(getString(R.string.version, CommonUtil.getAppVersionName(getActivity())));
        mPcvFaq.setText2(getString(R.string.faq));
        mPcvAboutUs.setText2(getString(R.string.about_us));
        mBtnLoginRegister = (Button) view.findViewById(R.id.nologin_head_btn_login);
        mBtnLoginRegister.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLoginRegister) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (v == mPcvUpdate) {
            createUpdateProgressDialog();
        } else if (v == mPcvFaq) {
            startActivity(new Intent(getActivity(), HelperActivity.class));
        } else if (v == mPcvAboutUs) {
            // If starting the page throws, the exception is caught and the tap has no further
            // effect.
            try {
                WebViewActivity.startWebViewActivity(getActivity(), getString(R.string.about_us), "file:///android_asset/about.html");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void createUpdateProgressDialog() {
        // Creates an indeterminate, cancelable dialog titled with the check-version string.
        // Nothing in this class dismisses it, so it stays until the user cancels it.
        mUpdateProgress = ProgressDialog.show(getActivity(), getString(R.string.checkversion), getString(R.string.checkingversion), true, true);
        mUpdateProgress.show();
    }

    @Override
    protected void doRefresh() {
        super.doRefresh();
    }
}
