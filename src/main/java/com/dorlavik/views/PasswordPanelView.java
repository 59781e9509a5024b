/*
 * A full-height bottom popup that collects a payment password in a GridPasswordView through the
 * custom PasswordKeyboardView, then shows progress or success states. Showing the panel also shows
 * the keypad. Each keypad key first calls the listener's onClick with the grid, then appends to or
 * deletes from the grid, while the grid reports password changes to the same
 * OnPasswordChangedListener. Callers drive the panel with setStatus: 1 returns to input, 2 shows a
 * loading spinner, 3 shows a success hook whose completion fires onComplete and dismisses, and 0
 * dismisses. Dismissing the panel also dismisses its keypad.
 */
package com.dorlavik.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.views.GridPasswordView.OnPasswordChangedListener;

public class PasswordPanelView extends PopupWindow implements View.OnClickListener {
    private ImageView mImgClose;
    private Context mContext;
    private GridPasswordView mGridPasswordView;
    private OnPasswordChangedListener mPasswordChangedListener;
    private PasswordKeyboardView mPasswordKeyboardView;
    private View mPanelView, mPanelLoading;
    private ProgressBar mProgressBar;
    private TextView mTxtLoading;
    private DrawHookView mDrawHookView;

    public PasswordPanelView(Context cnt, final OnPasswordChangedListener listener, boolean showNoPassword, String title) {
        super(cnt);
        mContext = cnt;
        //初始化window
        View contentView = LayoutInflater.from(cnt).inflate(R.layout.passwordpanel, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(CommonUtil.getScreenHeight(cnt) - CommonUtil.getStatusBarHeight(cnt));
        setFocusable(false);
        setOutsideTouchable(false);
        // The system soft keyboard is kept hidden, so grid input comes only from the custom keypad
        // callbacks.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mImgClose = (ImageView) contentView.findViewById(R.id.passwordpanel_img_delete);
        mGridPasswordView = (GridPasswordView) contentView.findViewById(R.id.passwordpanel_gpv_input);
        // Tapping the grid toggles the keypad through showKeyBoard.
        mGridPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyBoard();
            }
        });
        setBackgroundDrawable(new BitmapDrawable(null, ""));
        mPanelView = contentView.findViewById(R.id.passwordpanel_relinput);
        mPanelLoading = contentView.findViewById(R.id.passwordpanel_linloading);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.passwordpanel_pb_loading);
        mTxtLoading = (TextView) contentView.findViewById(R.id.passwordpanel_txt_message);
        mDrawHookView = (DrawHookView) contentView.findViewById(R.id.passwordpanel_dhv_sucess);
        // Runs when DrawHookView signals completion. The listener hears onComplete before the
        // panel and its keypad close.
        mDrawHookView.setOnComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
                dismiss();
            }
        });
        mImgClose.setOnClickListener(this);
        contentView.findViewById(R.id.passwordpanel_txt_forget).setOnClickListener(this);
        // The no-password option is visible and clickable only when showNoPassword is true. Both
        // it and the forget link pass their view to the listener's onClick.
        if (showNoPassword) {
            contentView.findViewById(R.id.passwordpanel_txt_nopwd).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.passwordpanel_txt_nopwd).setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.passwordpanel_txt_nopwd).setVisibility(View.GONE);
        }
        if (title != null) {
            ((TextView) contentView.findViewById(R.id.passwordpanel_txt_title)).setText(title);
        }
        update();
        // The listener is kept for keypad and link clicks and is also registered on the grid for
        // password changes.
        mPasswordChangedListener = listener;
        mGridPasswordView.setOnPasswordChangedListener(listener);
    }

    private void show(Activity activity) {
        showAtLocation(activity.<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        showKeyBoard();
    }

    /**
     * The first call creates the keypad over the activity's content view. Later calls toggle it,
     * showing it again if hidden or dismissing it if showing. The keypad object is reused, so the
     * listener created on the first call stays in effect. The context must be an Activity.
     */
    private void showKeyBoard() {
        if (mPasswordKeyboardView == null) {
            mPasswordKeyboardView = PasswordKeyboardView.showKeyboard((Activity) mContext, new PasswordKeyboardView.PasswordInputListener() {
                @Override
                public void onTextChange(CharSequence text) {
                    // The listener's onClick receives the grid on every key and delete, before the
                    // grid changes.
                    if (mPasswordChangedListener != null) {
                        mPasswordChangedListener.onClick(mGridPasswordView);
                    }
                    mGridPasswordView.append(text);
                }

                @Override
                public void onDelete(int len) {
                    if (mPasswordChangedListener != null) {
                        mPasswordChangedListener.onClick(mGridPasswordView);
                    }
                    mGridPasswordView.delete(len);
                }
            });
        } else {
            if (!mPasswordKeyboardView.isShowing()) {
                mPasswordKeyboardView.show(((Activity) mContext));
            } else {
                mPasswordKeyboardView.dismiss();
            }
        }
    }

    /**
     * Unlike showKeyBoard, this only hides and never brings the keypad back.
     */
    private void hideKeyBoard() {
        if (mPasswordKeyboardView != null && mPasswordKeyboardView.isShowing()) {
            mPasswordKeyboardView.dismiss();
        }
    }

    public static PasswordPanelView showPasswordPanel(Activity activity, boolean showNoPassword, OnPasswordChangedListener listener) {
        return showPasswordPanel(activity, null, showNoPassword, listener);
    }

    public static PasswordPanelView showPasswordPanel(Activity activity, String title, boolean showNoPassword, OnPasswordChangedListener listener) {
        PasswordPanelView mPopupWindow = new PasswordPanelView(activity, listener, showNoPassword, title);
        mPopupWindow.show(activity);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        return mPopupWindow;
    }

    /**
     * Swaps the input area with the loading area. Returning to input also clears any entered
     * password, so the user types it again from the start.
     */
    private void showProgress(boolean show) {
        if (show) {
            mPanelView.setVisibility(View.GONE);
            mPanelLoading.setVisibility(View.VISIBLE);
        } else {
            mPanelView.setVisibility(View.VISIBLE);
            mPanelLoading.setVisibility(View.GONE);
            mGridPasswordView.clearPassword();
        }
    }

    /**
     * Values other than 0 to 3 do nothing. Status 1 relies on showKeyBoard toggling: after status
     * 2 or 3 has hidden the keypad it shows it again, but if the keypad is already showing, it is
     * dismissed instead.
     */
    public void setStatus(int type) {
        switch (type) {
            case 0:
                dismiss();
                break;
            case 1:
                showKeyBoard();
                showProgress(false);
                break;
            case 2:
                hideKeyBoard();
                showProgress(true);
                mTxtLoading.setText("正在确认...");
                mProgressBar.setVisibility(View.VISIBLE);
                mDrawHookView.setVisibility(View.GONE);
                update();
                break;
            // Hides the spinner and shows the hook view, whose completion callback set in the
            // constructor ends the panel.
            case 3:
                hideKeyBoard();
                showProgress(true);
                mTxtLoading.setText("支付成功");
                mProgressBar.setVisibility(View.GONE);
                mDrawHookView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.passwordpanel_img_delete:
                dismiss();
                break;
            case R.id.passwordpanel_txt_forget:
            case R.id.passwordpanel_txt_nopwd:
                if (mPasswordChangedListener != null) {
                    mPasswordChangedListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any way of closing the panel, whether status 0, the close image or the hook completion, also
     * closes the keypad, which is a separate popup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mPasswordKeyboardView != null) {
            mPasswordKeyboardView.dismiss();
        }
    }
}
