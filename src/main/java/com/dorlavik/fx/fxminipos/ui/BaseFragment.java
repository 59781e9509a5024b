/*
 * Gives fragments shared UI helpers that pass progress bars, toasts and custom-status handling to
 * the hosting activity, and skip the call when the host is not a BaseActivity or IPostNotify. It
 * also owns one CenterProgress dialog that the show methods reuse while it is visible.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.content.Context;
import android.os.Build;

import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.views.CenterProgress;
import com.trello.rxlifecycle.components.RxFragment;

public class BaseFragment extends RxFragment {

    /**
     * The one center dialog this fragment shows. It is null before the first show and after
     * cancelProgessDialog, so the next show builds a fresh dialog.
     */
    private CenterProgress mCenterProgress;

    /**
     * 是否显示上方等待进度条
     * @param show
     */
    protected void showProgress(boolean show) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressBar(show);
        }
    }

    protected void showToast(int message) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(message);
        }
    }

    protected void showToast(String message) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(message);
        }
    }

    protected void showProgressDialog() {
        if (mCenterProgress == null
                || !mCenterProgress.isShowing()) {
            mCenterProgress = CenterProgress.show(getActivity());
        }
    }

    /**
     * If a dialog is already on screen, only its text changes and no second dialog is stacked. The
     * cancel and outside flags apply only when a new dialog is created.
     */
    protected CenterProgress showProgressDialog(String msg, boolean cancle, boolean outside) {
        if (mCenterProgress != null && mCenterProgress.isShowing()) {
            mCenterProgress.setMessage(msg);
        } else {
            mCenterProgress = CenterProgress.show(getContext(), msg, cancle, outside);
        }
        return mCenterProgress;
    }

    protected void cancelProgessDialog() {
        if (mCenterProgress != null) {
            mCenterProgress.dismiss();
            mCenterProgress = null;
        }
    }


    /**
     * Returns false when the host does not implement IPostNotify, so callers treat the response as
     * not handled.
     */
    protected boolean notifyCustomStatus(Response response) {
        if (getActivity() != null && getActivity() instanceof IPostNotify) {
            return ((IPostNotify) getActivity()).notifyCustomStatus(response);
        }
        return false;
    }


    @Override
    public Context getContext() {
        // Before API 23 the framework fragment has no getContext, so the hosting activity is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.getContext();
        }
        return getActivity();
    }
}
