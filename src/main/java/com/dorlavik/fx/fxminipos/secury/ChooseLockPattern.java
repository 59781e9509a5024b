/*
 * Records a new gesture pattern in two steps. The first valid drawing is kept in memory. A second
 * drawing that gives the same cell string is hashed to storage by LockPatternUtils, the cached
 * lock flag is refreshed and the screen finishes. A drawing that is too short or does not match
 * shows the Wrong display, which is then cleared after a delay.
 */
package com.dorlavik.fx.fxminipos.secury;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.IBaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

import java.util.List;

/**
 * 设置手势密码：绘制两次一致后保存，并以RESULT_OK返回。
 */
public class ChooseLockPattern extends IBaseActivity {

    /**
     * Sets how long a wrong pattern stays shown in red before it is cleared.
     */
    private static final int CLEAR_PATTERN_DELAY_MS = 1000;

    private LockPatternView mLockPatternView;
    private TextView mHeaderTextView;
    /**
     * The first drawing, waiting for the confirming one; null before it.
     */
    private String mFirstPattern;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_lock_pattern);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderTextView = (TextView) findViewById(R.id.headerText);
        mLockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
        ((LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout)).setDefaultTouchRecepient(mLockPatternView);
        mLockPatternView.setTactileFeedbackEnabled(true);
        mLockPatternView.setOnPatternListener(mChoosePatternListener);
        mHeaderTextView.setText(R.string.lockpattern_need_to_unlock);
        setTitle("设置手势密码");
        showBack();
    }

    /**
     * LockPatternView calls this listener from its touch handling, so every branch runs on the UI
     * thread.
     */
    private LockPatternView.OnPatternListener mChoosePatternListener = new LockPatternView.OnPatternListener() {

        // Cancels a pending delayed clear so that it cannot wipe out the pattern the user has just
        // started drawing.
        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Rejects a drawing of fewer than 3 cells. Any first pattern already recorded is kept,
            // so the user stays on the confirmation step.
            if (pattern.size() < 3) {
                showWrong(getString(R.string.lockpattern_recording_incorrect_too_short, 3));
            } else if (mFirstPattern == null) {
                // Keeps the first pattern as its cell string, such as "0124", only in this field.
                // Nothing is written to storage until the second drawing matches it.
                mFirstPattern = LockPatternUtils.patternToString(pattern);
                mHeaderTextView.setText("请再次绘制手势密码");
                mLockPatternView.clearPattern();
            } else if (mFirstPattern.equals(LockPatternUtils.patternToString(pattern))) {
                new LockPatternUtils(getApplicationContext()).saveLockPattern(pattern);
                // Refreshes the cached lock flag that the account screen reads.
                CommonUtil.setSecurityLockChoose(getApplicationContext());
                AppCookie.getInstance().updateKeyGuardTime();
                setResult(RESULT_OK);
                finish();
            } else {
                // A mismatch discards the first pattern, so the next drawing starts over at the
                // first step.
                mFirstPattern = null;
                showWrong("两次绘制不一致，请重新绘制");
            }
        }
    };

    /**
     * Removes any pending clear before posting a new one, so only one clear is ever queued. The
     * red pattern then stays for CLEAR_PATTERN_DELAY_MS after the latest error.
     */
    private void showWrong(String message) {
        mHeaderTextView.setText(message);
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        mLockPatternView.postDelayed(mClearPatternRunnable, CLEAR_PATTERN_DELAY_MS);
    }

    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
}
