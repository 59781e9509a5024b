/*
 * Shows the about screen, with five preference cells for company info, help, version check, cache
 * size and service phone, all handled by one onClick. initView asks BaseActivity for the LINEAR
 * frame, into which the layout from contentView is inflated. onCreate binds the cells and fills in
 * cache size and version, and onDestroy unbinds them. Cache clearing runs on a background
 * AsyncTask, and the version check uses the Baidu update SDK; both keep BaseActivity's progress
 * dialog up until they finish.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.more.AbcMenuActivity;
import com.dorlavik.fx.fxminipos.ui.my.HelperActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.views.PreferenceCellView;

/**
 * 关于界面，清除缓存、客服电话、应用版本更新
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	@Bind(R.id.about_pcv_aboutus)
	PreferenceCellView aboutPcvAboutus;
	@Bind(R.id.about_pcv_intro)
	PreferenceCellView aboutPcvIntro;
	@Bind(R.id.about_pcv_checkversion)
	PreferenceCellView aboutPcvCheckversion;
	@Bind(R.id.about_pcv_cache)
	PreferenceCellView aboutPcvCache;
	@Bind(R.id.about_pcv_service)
	PreferenceCellView aboutPcvService;

	/**
	 * Title-tap counter for the hidden menu; it starts at 0 for each new activity instance and
	 * goes back to 0 when the menu opens.
	 */
	public int hide = 0;

	/**
	 * BaseActivity.loadByFrame inflates this layout into its activity_frame container, and only
	 * does so for a value above 0.
	 */
	@Nullable
	@Override
	protected int contentView() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
		loadByFrame(FRAME_TYPE.LINEAR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cell fields stay null until this bind runs, so the lines below must come after it.
		ButterKnife.bind(this);
		aboutPcvCache.setText(CommonUtil.getCacheSize(getApplicationContext()));
		aboutPcvCheckversion.setTextColor(CommonUtil.getColor(this, R.color.primary_orange));
		aboutPcvCheckversion.setText(getString(R.string.version, CommonUtil.getAppVersionName(this)));
		// 连续点击标题超过8次进入隐藏菜单
		mTxtTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing resets the count over time, so the taps need not be quick. For example,
				// the ninth tap makes hide 9, which passes hide > 8, opens AbcMenuActivity and
				// sets the count back to 0.
				hide++;
				if (hide > 8) {
					hide = 0;
					startActivity(new Intent(AboutActivity.this, AbcMenuActivity.class));
				}
			}
		});
		showBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	@OnClick({ R.id.about_pcv_service, R.id.about_pcv_aboutus, R.id.about_pcv_intro, R.id.about_pcv_cache,
			R.id.about_pcv_checkversion })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_pcv_service:
			// When FxUtil.checkPermission reports that CALL_PHONE is not held, no call is started
			// here.
			if (!FxUtil.checkPermission(this, Manifest.permission.CALL_PHONE)) {
				return;
			}
			// The number dialled is whatever text the service cell shows, and ACTION_CALL places
			// the call directly rather than opening the dialer first.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + aboutPcvService.getText())));
			break;
		case R.id.about_pcv_aboutus:
			startActivity(new Intent(this, CompanyActivity.class));
			break;
		case R.id.about_pcv_intro:
			startActivity(new Intent(this, HelperActivity.class));
			break;
		case R.id.about_pcv_cache:
			// A new task is made for each tap, since an AsyncTask instance can be executed only
			// once.
			new ClearCacheAsyncTask().execute();
			break;
		case R.id.about_pcv_checkversion:
			// The dialog stays up until a callback below cancels it: right away when no update
			// exists, otherwise when the SDK's update UI reports completion.
			showProgressDialog(R.string.checkingversion);
			BDAutoUpdateSDK.cpUpdateCheck(this.getApplicationContext(), new CPCheckUpdateCallback() {
				@Override
				public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo,
						AppUpdateInfoForInstall appUpdateInfoForInstall) {
					// Both infos being null means there is no newer version. If either one is
					// present, the SDK's own update UI takes over.
					if (appUpdateInfo == null && appUpdateInfoForInstall == null) {
						cancelProgessDialog();
						showToast(getString(R.string.versionnew));
						return;
					}

					BDAutoUpdateSDK.uiUpdateAction(getApplicationContext(), new UICheckUpdateCallback() {
						@Override
						public void onCheckComplete() {
							cancelProgessDialog();
						}
					});
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the cache off the main thread, with the progress dialog shown from onPreExecute until
	 * onPostExecute; the cache cell is refreshed only when clearCache reports success.
	 */
	private class ClearCacheAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return CommonUtil.clearCache(getApplicationContext());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(R.string.clearcache);
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			cancelProgessDialog();
			// The null check covers the task finishing after onDestroy has unbound the cells.
			if (aBoolean && aboutPcvCache != null) {
				aboutPcvCache.setText(CommonUtil.getCacheSize(getApplicationContext()));
			}
		}
	}
}
