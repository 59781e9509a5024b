/*
 * Lets the user enter a payment amount and a remark, then hands both back to the caller.
 * startPayAmnoutForResult passes the current amount and remark, and onCreate shows them. The
 * change text opens a dialog that replaces the remark. Confirm parses the amount, checks it
 * against fixed limits and returns it with the remark under RESULT_OK. The messages pair 5000000
 * with 50,000 and 1000 with 10, so amounts are held in hundredths of the displayed unit.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.views.EditCellView;

public class WeiXinPayAmountActivity extends BaseActivity {
    @Bind(R.id.weixinpayamnout_ecv_amount)
    EditCellView weixinpayamnoutEcvAmount;
    @Bind(R.id.weixinpayamnout_txt_remark)
    TextView weixinpayamnoutTxtRemark;
    @Bind(R.id.weixinpayamnout_txt_change)
    TextView weixinpayamnoutTxtChange;
    @Bind(R.id.weixinpayamnout_btn_confirm)
    Button weixinpayamnoutBtnConfirm;

    /**
     * The caller passes this code to startActivityForResult and gets it back with the result.
     */
    public final static int REQ_WEIXINPAYAMNOUT = 3224;

    public static void startPayAmnoutForResult(Activity activty,long amount,String remark) {
        Intent intent = new Intent(activty, WeiXinPayAmountActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("remark",remark);
        activty.startActivityForResult(intent, REQ_WEIXINPAYAMNOUT);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_weixinpayamount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();

        weixinpayamnoutEcvAmount.setAmount();
        String remark = getIntent().getStringExtra("remark");
        weixinpayamnoutTxtRemark.setText(remark);
        // The action label reads "add remark" when there is no remark and "modify" when there is
        // one; the dialog applies the same rule.
        if (TextUtils.isEmpty(remark)) {
            weixinpayamnoutTxtChange.setText("添加收款备注");
        } else {
            weixinpayamnoutTxtChange.setText("修改");
        }
        // A missing amount extra defaults to 0 and is converted to display form before it is
        // shown.
        weixinpayamnoutEcvAmount.setEditView(CommonUtil.formatFtoYNotFormat(getIntent().getLongExtra("amount",0)));
    }

    @OnClick({R.id.weixinpayamnout_txt_change, R.id.weixinpayamnout_btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixinpayamnout_txt_change:
                showEditDialog();
                break;
            case R.id.weixinpayamnout_btn_confirm:
                // The result is checked in order: above 5000000 is rejected, 1 to 999 is too
                // small, 1000 and up is accepted (5000000 itself passes), and 0 or less falls
                // through to the generic error. For example, 500 shows the minimum message and
                // 1250 is returned.
                long amt = CommonUtil.formatYtoFLong(weixinpayamnoutEcvAmount.getUetText());
                if (amt > 5000000) {
                    showToast("最大金额不能超过5万元");
                } else if (amt >0 && amt <1000) {
                    showToast("金额不能低于10元");
                } else if (amt >= 1000) {
                    Intent intent = getIntent();
                    // If there is no launching intent, a fresh one is used so the result can still
                    // be set.
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtra("amount",amt);
                    // The remark is read from the label, so any text set through the dialog is
                    // returned.
                    intent.putExtra("remark",weixinpayamnoutTxtRemark.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(R.string.amount_error);
                }
                break;
        }
    }

    /**
     * The dialog's own EditText starts empty. The positive button copies its text into the remark
     * label and updates the action label; the negative button has no listener, so it just closes
     * the dialog.
     */
    private void showEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置备注信息");
        final EditText editText = new EditText(this);
        builder.setView(editText);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                weixinpayamnoutTxtRemark.setText(editText.getText());
                if (TextUtils.isEmpty(weixinpayamnoutTxtRemark.getText())) {
                    weixinpayamnoutTxtChange.setText("添加收款备注");
                } else {
                    weixinpayamnoutTxtChange.setText("修改");
                }
            }
        });
        builder.setNegativeButton(R.string.cancel,null);
        builder.create().show();
    }
}
