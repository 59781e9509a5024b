package com.dorlavik.fx.fxminipos.secury;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.TokenService;
import com.dorlavik.fx.fxminipos.ui.IBaseActivity;
import com.dorlavik.fx.fxminipos.ui.my.LoginActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

import java.util.List;

/**
 * 手势密码确认/登录界面
 */
public class ConfirmLockPattern extends IBaseActivity {

	/**
	 * Counts failed tries of three or more cells; reset to 0 in onPause when a countdown timer
	 * exists, and kept across a configuration change via onSaveInstanceState.
	 */
	private int mNumWrongConfirmAttempts;
	private LockPatternUtils mLockPatternUtils;
	private LockPatternView mLockPatternView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private LinearLayoutWithDefaultTouchRecepient topLayout;// Description:Used
															// for intercepting
															// touch events for
															// LockPatternView.
	private CharSequence mHeaderText;
	private CharSequence mFooterText;
	private CharSequence mHeaderWrongText;
	private CharSequence mFooterWrongText;

	private static final String KEY_NUM_WRONG_ATTEMPTS = "num_wrong_attempts";
	public static final String HEADER_TEXT = "com.padnans.ConfirmLockPattern.header";
	public static final String FOOTER_TEXT = "com.padnans.ConfirmLockPattern.footer";
	public static final String HEADER_WRONG_TEXT = "com.padnans.ConfirmLockPattern.header_wrong";
	public static final String FOOTER_WRONG_TEXT = "com.padnans.ConfirmLockPattern.footer_wrong";
	public static final String DISABLE_BACK_KEY = "com.padnans.ConfirmLockPattern.DISABLE_BACK_KEY";
	public static final String WIDGET_UNLOCK_KEY = "com.padnans.ConfirmLockPattern.WIDGET_UNLOCK_KEY";

	/**
	 * Boxed Boolean; getBooleanExtra returns a primitive, so after onCreate it is never null.
	 */
	protected Boolean mDisableBackKey = false;

	// how long we wait to clear a wrong pattern
	private static final int WRONG_PATTERN_CLEAR_TIMEOUT_MS = 1000;

	private CountDownTimer mCountdownTimer;
	private LinearLayout mLinFooterLogin;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_choose_lock_pattern);

	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before updateStage and the savedPatternExists check, both of which rely on it.
		mLockPatternUtils = new LockPatternUtils(getApplicationContext());
		mLinFooterLogin = (LinearLayout) findViewById(R.id.footer_frame_login);
		mLinFooterLogin.setVisibility(View.VISIBLE);

		findViewById(R.id.footerText_forget).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog mAlertDialog = new AlertDialog.Builder(ConfirmLockPattern.this)
						.setTitle(R.string.forget_title).setMessage(R.string.forget_dialog_tips)
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A fresh instance is built here rather than reusing the field;
								// after clearing the pattern file the user is logged out and sent
								// to the login screen.
								LockPatternUtils mLockPatternUtils = new LockPatternUtils(getApplicationContext());
								mLockPatternUtils.clearPatternFile();
								logout(AppCookie.getInstance().getUserName(), true);
							}
						}).setNegativeButton(R.string.cancel, null).setCancelable(true).create();
				mAlertDialog.show();
			}
		});

		findViewById(R.id.footerText_lgoin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logout(AppCookie.getInstance().getUserName(), false);
			}
		});

		mHeaderTextView = (TextView) findViewById(R.id.headerText);
		mLockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
		mFooterTextView = (TextView) findViewById(R.id.footerText);
		// Touches inside the top layout that no child handles are forwarded to the pattern view,
		// so a swipe starting outside the grid still draws.
		topLayout = (LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout);
		// make it so unhandled touch events within the unlock screen go to the
		// lock pattern view.
		topLayout.setDefaultTouchRecepient(mLockPatternView);

		Intent intent = getIntent();
		if (intent != null) {
			mHeaderText = intent.getCharSequenceExtra(HEADER_TEXT);
			mFooterText = intent.getCharSequenceExtra(FOOTER_TEXT);
			mHeaderWrongText = intent.getCharSequenceExtra(HEADER_WRONG_TEXT);
			mFooterWrongText = intent.getCharSequenceExtra(FOOTER_WRONG_TEXT);
			mDisableBackKey = intent.getBooleanExtra(DISABLE_BACK_KEY, false);

		}
		// With the back key disabled, no title or back arrow is shown, so the only exits are a
		// correct pattern, logout, or going home via onKeyDown.
		if (!mDisableBackKey) {
			setTitle(R.string.checkgesturelock);
			showBack();
		}
		mLockPatternView.setTactileFeedbackEnabled(true);
		mLockPatternView.setInStealthMode(false);
		mLockPatternView.setOnPatternListener(mConfirmExistingLockPatternListener);
		// Runs before the early finish below, so the header and footer are always set even when
		// the screen closes at once.
		updateStage(Stage.NeedToUnlock, false);
		// On restore the wrong-attempt count is carried over and the missing-pattern check is
		// skipped.
		if (savedInstanceState != null) {
			mNumWrongConfirmAttempts = savedInstanceState.getInt(KEY_NUM_WRONG_ATTEMPTS);
		} else {
			// On first launch, if no lock pattern is set, then finish with
			// success (don't want user to get stuck confirming something that
			// doesn't exist).
			if (!mLockPatternUtils.savedPatternExists()) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Logs out server-side, clears local user data and tells other screens via the local
	 * "loginaction" broadcast and the "pfinish" broadcast every screen registers for. Result code
	 * 1468 lets the caller tell a logout apart from RESULT_OK.
	 */
	private void logout(String username, boolean gologin) {
		TokenService.doLogout(this, username, AppCookie.getInstance().getUserToken());
		AppCookie.getInstance().clearUserInfo();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginaction"));
		sendBroadcast(new Intent("pfinish"));
		if (gologin)
			LoginActivity.doLoginActivity(this);
		setResult(1468);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the attempt count is stored; super is not called here.
		outState.putInt(KEY_NUM_WRONG_ATTEMPTS, mNumWrongConfirmAttempts);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
			// don't leak any wrong attempts, we're starting over...
			mNumWrongConfirmAttempts = 0;
			updateStage(Stage.NeedToUnlock, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		super.onStop();
		updateStage(Stage.NeedToUnlock, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The pattern listener that responds according to a user confirming an existing lock pattern.
	 */
	private LockPatternView.OnPatternListener mConfirmExistingLockPatternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// Stops a pending delayed clear from wiping a pattern the user has just begun drawing.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		// 检测输入手势是否正确
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// On success the keyguard time is refreshed so the lock is not asked for again at
			// once.
			if (mLockPatternUtils.checkPattern(pattern)) {
				AppCookie.getInstance().updateKeyGuardTime();
				setResult(RESULT_OK);
				finish();
			} else if (pattern.size() >= 3
					&& ++mNumWrongConfirmAttempts >= 5) {// 错误太多次，强制退出
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(ConfirmLockPattern.this);
				mBuilder.setMessage(getString(R.string.patternwrongtomush, 5));
				mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout(AppCookie.getInstance().getUserName(), false);
					}
				});
				mBuilder.setCancelable(false);
				mBuilder.create().show();
			} else {
				// dot is true for a pattern under 3 cells, which picks the "too short" message
				// instead of the remaining-tries count.
				boolean dot = pattern.size() >= 3 ? false : true;
				updateStage(Stage.NeedToUnlockWrong, dot);
				postClearPatternRunnable();
			}
		}
	};

	// Description:Determines which text should be shown at the top and bottom
	// of the LockPattern screen, as well as the status of the LockPatternView
	// widget.
	private void updateStage(Stage stage, boolean dot) {
		switch (stage) {
		case NeedToUnlock:
			mHeaderTextView.setTextColor(CommonUtil.getColor(getBaseContext(), R.color.primary_orange));
			if (mHeaderText != null) {
				mHeaderTextView.setText(mHeaderText);
			} else {
				mHeaderTextView.setText(R.string.lockpattern_need_to_unlock);
			}
			if (mFooterText != null) {
				mFooterTextView.setText(mFooterText);
			} else {
				mFooterTextView.setText(R.string.lockpattern_need_to_unlock_footer);
			}
			mLockPatternView.setEnabled(true);
			mLockPatternView.enableInput();
			break;
		case NeedToUnlockWrong:
			if (mHeaderWrongText != null) {
				mHeaderTextView.setText(mHeaderWrongText);
			} else {
				if (dot) {
					mHeaderTextView.setText(getString(R.string.lockpattern_recording_incorrect_too_short,
							3));
				} else {
					// Remaining tries shown as 5 minus misses; after 2 counted misses it reads 3.
					// The same limit of 5 is used in onPatternDetected.
					mHeaderTextView.setText(getString(R.string.lockpattern_need_to_unlock_wrong,
							(5 - mNumWrongConfirmAttempts)));
				}
				mHeaderTextView.setTextColor(getResources().getColor(R.color.red));
			}

			if (mFooterWrongText != null) {
				mFooterTextView.setText(mFooterWrongText);
			} else {
				mFooterTextView.setText(R.string.lockpattern_need_to_unlock_footer);
			}
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mLockPatternView.setEnabled(true);
			mLockPatternView.enableInput();
			break;
		// Not reached from any path in this class.
		case LockedOut:
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);
			break;
		}
	}

	private enum Stage {
		// for confirming your existing lock pattern
		NeedToUnlock, NeedToUnlockWrong, LockedOut
	}

	// clear the wrong pattern unless they have started a new one
	// already
	private void postClearPatternRunnable() {
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
		// Clears the wrong pattern after 1000 ms; removing first keeps only one pending clear.
		mLockPatternView.postDelayed(mClearPatternRunnable, WRONG_PATTERN_CLEAR_TIMEOUT_MS);
	}

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	/*
	 * Description: When the back key is disabled, pressing 'back' sends the user to the home screen instead of back into the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// With the back key disabled, back goes to the home screen and this screen finishes with
		// code 1468, the same code as logout.
		if (keyCode == KeyEvent.KEYCODE_BACK && mDisableBackKey) {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			setResult(1468);
			finish();
			// Returned false even though the key was handled here.
			ret = false;

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
