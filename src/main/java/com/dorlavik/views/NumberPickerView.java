/*
 * Shows a full-height popup at the bottom of an activity's content view where the user picks a
 * number, then asks for a password before reporting both. The commit button opens a
 * PasswordPanelView. When that panel's password grid reaches its maximum length, the panel is
 * dismissed and OnNumberListener.onCommit receives the password together with the picker's current
 * number. The close image dismisses the popup through the shared onClick handler. The context
 * passed in must be an Activity, because the commit handler casts it.
 */
package com.dorlavik.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class NumberPickerView extends PopupWindow implements View.OnClickListener {
    private ImageView mImgClose;
    private Context mContext;
    private PasswordPanelView mPasswordPanelView;
    private PickNumberCellView pickNumberCellView;

    private Button mBtnCommit;

    public NumberPickerView(Context cnt, final OnNumberListener listener) {
        super(cnt);
        mContext = cnt;
        //初始化window
        View contentView = LayoutInflater.from(cnt).inflate(R.layout.panel_picknumber, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the screen height minus the status bar height, so the popup fills everything
        // below the status bar.
        setHeight(CommonUtil.getScreenHeight(cnt) - CommonUtil.getStatusBarHeight(cnt));
        setFocusable(true);

        mImgClose = (ImageView) contentView.findViewById(R.id.picknumber_img_delete);
        pickNumberCellView = (PickNumberCellView) contentView.findViewById(R.id.picknumber_pick);
        mBtnCommit = (Button) contentView.findViewById(R.id.picknumber_btn_commit);
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned panel is kept in mPasswordPanelView so onMaxLength can dismiss the
                // same panel it belongs to. The picker's number is read when the password
                // completes, not when commit is pressed.
                mPasswordPanelView = PasswordPanelView.showPasswordPanel((Activity) mContext, false, new GridPasswordView.OnPasswordChangedListener() {
                    @Override
                    public void onMaxLength(String psw) {
                        if (mPasswordPanelView != null) {
                            mPasswordPanelView.dismiss();
                        }
                        listener.onCommit(psw, pickNumberCellView.getNumber());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        setBackgroundDrawable(new BitmapDrawable(null, ""));
        setAnimationStyle(R.style.PopupAnimation);
        mImgClose.setOnClickListener(this);
    }

    private void show(Activity activity) {
        showAtLocation(activity.<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Builds and shows the popup in one call and returns it so the caller can dismiss it later.
     */
    public static NumberPickerView showNumberPickPanel(Activity activity, OnNumberListener listener) {
        NumberPickerView mPopupWindow = new NumberPickerView(activity, listener);
        mPopupWindow.show(activity);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        return mPopupWindow;
    }

    /**
     * Only the close image is registered with this handler, so every other id falls through to the
     * default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picknumber_img_delete:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnNumberListener {
        public void onCommit(String psw, int number);
    }
}
