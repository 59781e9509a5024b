/*
 * Base for screens that share a common window frame. By default initView loads the LINEAR frame.
 * loadByFrame picks a frame layout by FRAME_TYPE, finds its activity_frame container and inflates
 * the subclass's contentView layout into it. Subclasses supply contentView and may call
 * loadByFrame with another type from their own initView. The class also holds one progress dialog,
 * created on first show, reused for later messages and released by cancelProgessDialog; cancelling
 * it aborts the HTTP requests tagged with TAG.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baoyz.widget.PullRefreshLayout;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.util.PanOKHttpClient;
import com.dorlavik.views.CenterProgress;

public abstract class BaseActivity extends IBaseActivity {

	public enum FRAME_TYPE {
		CAPTURE, FRAME, RELITIVIE, SCROLL, SWPIE, LINEAR,RECYCLER
	}

	protected ViewGroup mActivtyFrame;
	private CenterProgress mProgressDialog;

	@Override
	protected void initView() {
		loadByFrame(FRAME_TYPE.LINEAR);
	}

	/** 按类型加载基本窗口布局，并把子类的界面注入其中 */
	@Nullable
	protected void loadByFrame(FRAME_TYPE type) {
		// Each frame layout must contain a ViewGroup with id activity_frame, because the lookup
		// below casts it. For SWPIE that view must be a PullRefreshLayout, and its pull-to-refresh
		// starts disabled.
		int frameLayout = R.layout.activity_frame;
		switch (type) {
		case CAPTURE:
			frameLayout = R.layout.activity_frmlayout;
			break;
		case FRAME:
			frameLayout = R.layout.activity_frlframe;
			break;
		case RELITIVIE:
			frameLayout = R.layout.activity_relframe;
			break;
		case SCROLL:
			//带滚动条的
			frameLayout = R.layout.activity_frame_scroll;
			break;
		case SWPIE:
			//刷新控件得 需要开启
			frameLayout = R.layout.activity_frame_swiperefresh;
			break;
			case RECYCLER:
				frameLayout = R.layout.activity_recyclerview;
				break;
		case LINEAR:
			frameLayout = R.layout.activity_frame;
			break;
		default:
			break;
		}
		setContentView(frameLayout);
		mActivtyFrame = (ViewGroup) findViewById(R.id.activity_frame);
		if (type == FRAME_TYPE.SWPIE) {
			((PullRefreshLayout) mActivtyFrame).setEnabled(false);
		}
		// A contentView of 0 or less skips inflation and leaves the bare frame. With attachToRoot
		// set to true, the views go straight into mActivtyFrame.
		int layout = contentView();
		if (layout > 0)
			LayoutInflater.from(getBaseContext()).inflate(layout, mActivtyFrame, true);
		setTitle(null);
	}

	public void setBackground(int background) {
		if (mActivtyFrame != null) {
			mActivtyFrame.setBackgroundResource(background);
		}
	}

	public void showProgressDialog(int msgres) {
		showProgressDialog(getString(msgres));
	}

	public void showProgressDialog(String msg) {
		if (isFinishing())// 避免窗口被移除后其他异步线程调用本方法出错
			return;
		// If a dialog already exists, only its text changes, so repeated calls never stack
		// dialogs.
		if (mProgressDialog == null) {
			mProgressDialog = CenterProgress.show(this, msg, true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog aborts the pending requests tagged with this
					// activity's TAG.
					PanOKHttpClient.cancle(TAG);//请求TAG
				}
			});
		} else {
			mProgressDialog.setMessage(msg);
		}
	}

	/**
	 * Does nothing when no dialog exists, so the callbacks may call it more than once.
	 */
	public void cancelProgessDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Nullable
	protected abstract int contentView();//子类实现这个方法来佩制注入界面
}
