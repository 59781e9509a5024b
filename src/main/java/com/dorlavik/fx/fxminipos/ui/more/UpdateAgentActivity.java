/*
 * A screen where the user must tick an agreement box before submitting an upgradeExpand request.
 * onCreate binds the views and sets the confirm button's listener. onClick stops with a toast
 * while the box is unticked. Otherwise it shows a progress dialog and posts the request with no
 * parameters. On success it updates the stored expand flag in AppCookie and shows a dialog, and
 * either of its buttons ends the screen with RESULT_OK.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;

import rx.android.schedulers.AndroidSchedulers;

/**
 *
 * 申请经销商，开通拓展服务
 */
@Deprecated
public class UpdateAgentActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.updateagent_btn_confirm)
    Button updateagentBtnConfirm;
    @Bind(R.id.agreelisence_chk_lisence)
    CheckBox agreelisenceChkLisence;

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_updateagent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the next lines, which use the bound button.
        ButterKnife.bind(this);
        showBack();
        updateagentBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An unticked box moves focus to it and shows a toast; no request is sent.
        if (!agreelisenceChkLisence.isChecked()) {
            agreelisenceChkLisence.requestFocus();
            showToast(R.string.agreelisensefirst);
            return;
        }

        showProgressDialog(R.string.loading);
        // The request carries no parameters. Callbacks run on the main thread because they dismiss
        // dialogs and show one.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("upgradeExpand", null, TAG) {
        }).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
            @Override
            public void onResponseFailed(Response<Object> t) {
                // The progress dialog is dismissed on both the failure and the success path.
                cancelProgessDialog();
                notifyCustomStatus(t);
            }

            @Override
            public void onResponseSuccess(Object o) {
                cancelProgessDialog();
                //更新
                AppCookie.getInstance().updateExpandFlag();
                updateAgentSucess("");
            }
        });

    }

    /**
     * Both dialog buttons do the same thing: they set RESULT_OK and finish, so the caller sees
     * success whichever one is pressed.
     */
    private void updateAgentSucess(String phone) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(UpdateAgentActivity.this);
        mBuilder.setTitle("经销商申请");
        mBuilder.setMessage(String.format("经销商申请成功，手机号为：%s\n提醒客户注册时，将您的手机号输入推荐人输入框中！",phone));
        mBuilder.setPositiveButton("马上分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();

            }
        });

        mBuilder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });

        mBuilder.create().show();
    }
}
