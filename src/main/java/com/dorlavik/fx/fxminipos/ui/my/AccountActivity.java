/*
 * Shows the signed-in user's profile and account settings and lets the user act on them. onCreate
 * fills the cells from the cached user info and closes the screen when there is none. onClick,
 * reached through the generated binder, opens another screen, opens the nickname dialog, or turns
 * the pattern lock on or off. Screens started for a result report back through onActivityResult
 * under the request codes used in onClick and confirmPattern, which refreshes the lock indicator
 * or the merchant name. The nickname dialog posts the new name and, on success, updates both the
 * cell and AppCookie.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.secury.ChooseLockPattern;
import com.dorlavik.fx.fxminipos.secury.ConfirmLockPattern;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.MerchantChooserActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CircleTransformation;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.PreferenceCellView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class AccountActivity extends BaseActivity {

    @Bind(R.id.account_img_head)
    ImageView accountImgHead;
    @Bind(R.id.account_pcv_name)
    PreferenceCellView accountPcvName;
    @Bind(R.id.account_pcv_idno)
    PreferenceCellView accountPcvIdno;
    @Bind(R.id.account_pcv_phone)
    PreferenceCellView accountPcvPhone;
    @Bind(R.id.account_pcv_nickname)
    PreferenceCellView accountPcvNickname;
    @Bind(R.id.accountsetting_pcv_keyguard)
    PreferenceCellView accountsettingPcvKeyguard;
    @Bind(R.id.accountsetting_pcv_merchant)
    PreferenceCellView accountsettingPcvMerchant;

    @Nullable
    @Override
    protected int contentView() {
        // Supplies the activity_account layout through the base-class hook.
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        // Asks the base class for its scroll frame type.
        loadByFrame(BaseActivity.FRAME_TYPE.SCROLL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs right after super.onCreate, so the fields used below are set before any
        // use.
        ButterKnife.bind(this);
        showBack();

        // Without cached user info the screen finishes and returns, so none of the code below
        // reads a null info.
        UserInfo info = AppCookie.getInstance().getUserInfo();
        if (info == null) {
            finish();
            return;
        }
        // The head-photo URL goes through FxUtil.formatUrl and is drawn circle-cropped and scaled
        // to the image view, with the default icon shown while it loads.
        Picasso.with(getApplicationContext())
                .load(FxUtil.formatUrl(info.headphoto))
                .transform(new CircleTransformation())
                .centerCrop()
                .fit()
                .placeholder(R.mipmap.default_ico)
                .into(accountImgHead);

        accountPcvName.setText(CommonUtil.formatRealName(info.realName));
        accountPcvIdno.setText(CommonUtil.formatIDNo(info.idno));
        accountPcvPhone.setText(CommonUtil.formatPhone(info.phoneNumber));
        accountPcvNickname.setText(info.loginName);

        accountsettingPcvMerchant.setText(AppCookie.getInstance().getDefaultMerchant().orgName);
        // The checkbox reflects whether a lock pattern is currently chosen; onActivityResult
        // recomputes it after the lock changes.
        accountsettingPcvKeyguard.setIndicator(CommonUtil.isSecurityLockChosen(this)
                ? R.mipmap.checkbox_selected: R.mipmap.checkbox_nomal);
    }

    @OnClick({R.id.account_pcv_nickname, R.id.accountsetting_pcv_merchant,
            R.id.accountsetting_pcv_address, R.id.accountsetting_pcv_ticket, R.id.accountsetting_pcv_keyguard,
            R.id.accountsetting_pcv_changloginpwd, R.id.accountsetting_pcv_changpaypwd, R.id.accountsetting_pcv_resetpaypwd})
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog starts from the current login name held in AppCookie.
            case R.id.account_pcv_nickname:
                changeNickName(AppCookie.getInstance().getUserInfo().loginName);
                break;
            case R.id.account_pcv_phone:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.accountsetting_pcv_merchant:
                // The result comes back under 0x200, where the merchant cell is refreshed.
                startActivityForResult(new Intent(this, MerchantChooserActivity.class), 0x200);
                break;
            case R.id.accountsetting_pcv_changloginpwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.accountsetting_pcv_changpaypwd:
                startActivity(new Intent(this, ChangePayPwdActivity.class));
                break;
            case R.id.accountsetting_pcv_resetpaypwd:
                startActivity(new Intent(this, ResetPayPwdActivity.class));
                break;
            case R.id.accountsetting_pcv_address:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.accountsetting_pcv_ticket:
                startActivity(new Intent(this, TicketActivity.class));
                break;
            // With a lock set, the user must confirm it before onActivityResult clears it. Without
            // one, the chooser sets a new lock and the indicator is re-read on return.
            case R.id.accountsetting_pcv_keyguard:
                if (CommonUtil.isSecurityLockChosen(this)) {
                    confirmPattern();
                } else {
                    Intent intent = new Intent(this, ChooseLockPattern.class);
                    startActivityForResult(intent, 0x007b);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Started for a result under 0x0038; only an OK result from this screen removes the lock.
     */
    protected void confirmPattern() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ConfirmLockPattern.class);
        startActivityForResult(intent, 0x0038);
    }

    /**
     * Only RESULT_OK results act, so cancelled screens leave state untouched. 0x007b is the
     * pattern chooser, 0x0038 is the pattern confirmation and 0x200 is the merchant chooser (not
     * 0x0037: that is 55, the time-out check's unlock, which must not clear the lock).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x007b) {
                // The indicator is re-read from the stored lock state rather than set to selected,
                // so it follows whatever the chooser actually saved.
                accountsettingPcvKeyguard.setIndicator(CommonUtil.isSecurityLockChosen(this)
                        ? R.mipmap.checkbox_selected: R.mipmap.checkbox_nomal);
            } else if (requestCode == 0x0038) {
                CommonUtil.clearSecurityLock(this);
                accountsettingPcvKeyguard.setIndicator(R.mipmap.checkbox_nomal);
            } else if (requestCode == 0x200) {
                accountsettingPcvMerchant.setText(AppCookie.getInstance().getDefaultMerchant().orgName);
            }
        }
    }

    /**
     * Shows an edit dialog prefilled with nickname. On confirm, the text is checked as a NAME, and
     * only a valid name is sent as loginName to updateUserLoginName behind a progress dialog. Both
     * outcomes close the progress and the dialog. Only success changes the nickname cell and
     * AppCookie, using the text read when confirm was pressed.
     */
    private void changeNickName(String nickname) {
        final EditText view = new EditText(this);
        view.setText(nickname);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改昵称");
        builder.setView(view);
        builder.setMessage("请输入新昵称");
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> params = new HashMap<>(1);
                final String name = view.getText().toString();
                // An invalid name sends no request.
                if (CheckUtil.checkValid(view, CheckUtil.CheckType.NAME)) {
                    params.put("loginName", view.getText().toString());
                    showProgressDialog("正在修改昵称...");
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>
                            ("updateUserLoginName",params,TAG) {
                    })
                            .compose(AccountActivity.this.<Response<Object>>bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<Object>() {
                                @Override
                                public void onResponseFailed(Response<Object> response) {
                                    // On failure the shown nickname and AppCookie stay unchanged,
                                    // and the status goes to notifyCustomStatus.
                                    cancelProgessDialog();
                                    dialog.dismiss();
                                    notifyCustomStatus(response);
                                }

                                @Override
                                public void onResponseSuccess(Object result) {
                                    cancelProgessDialog();
                                    dialog.dismiss();
                                    AccountActivity.this.accountPcvNickname.setText(name);
                                    AppCookie.getInstance().setNickName(name);
                                }
                            });
                }
            }
        });
        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Answers true to the base class's pattern-check hook for this screen.
     */
    @Override
    protected boolean shouldCheckPattern() {
        return true;
    }
}
