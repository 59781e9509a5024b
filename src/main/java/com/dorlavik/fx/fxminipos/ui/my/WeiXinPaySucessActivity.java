/*
 * Confirms a received payment: it shows the amount from the launch intent in a formatted message
 * and closes when the confirm button is pressed.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class WeiXinPaySucessActivity extends BaseActivity {

    @Bind(R.id.weixinpayresult_txt_message)
    TextView weixinpayresultTxtMessage;
    @Bind(R.id.weixinpayresult_btn_comit)
    Button weixinpayresultBtnComit;

    /**
     * Called by the pay-code screen after a paid status. That screen finishes itself first, so
     * closing this one goes back past it.
     */
    public static void WeiXinPaySucessActivity(Activity activity, long amount) {
        Intent intent = new Intent(activity, WeiXinPaySucessActivity.class);
        intent.putExtra("amount", amount);
        activity.startActivity(intent);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_weixinpayresult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // A missing amount extra shows as 0, formatted by CommonUtil.formatRMB and inserted into
        // the chargeinsucess string.
        weixinpayresultTxtMessage.setText(getString(R.string.chargeinsucess, CommonUtil.formatRMB(getIntent().getLongExtra("amount",0L))));
        showBack();
    }
    @OnClick(R.id.weixinpayresult_btn_comit)
    public void onClick(View view) {
        // The confirm button is the only id handled, and its clicks arrive through the view
        // binder's listener.
        switch (view.getId()) {
            case R.id.weixinpayresult_btn_comit:
                WeiXinPaySucessActivity.this.finish();
                break;
        }
    }
}
