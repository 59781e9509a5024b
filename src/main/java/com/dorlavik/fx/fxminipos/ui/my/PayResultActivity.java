/*
 * Shows the outcome of a recharge or payment order passed as a PayResultBean in the "resultOrder"
 * extra. onCreate fills every text from the bean, and the single button either resumes a pending
 * order through inputPassword or closes the screen with RESULT_CANCELED. When sucessPay is called,
 * the screen closes with RESULT_OK. Callers start it for a result with request code 1000.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.PayResultBean;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class PayResultActivity extends BasePayActivity implements View.OnClickListener {

    @Bind(R.id.payresult_txt_orderid)
    TextView payresultTxtOrderid;
    @Bind(R.id.payresult_txt_merchant)
    TextView payresultTxtMerchant;
    @Bind(R.id.payresult_txt_paycard)
    TextView payresultTxtPaycard;
    @Bind(R.id.payresult_txt_balance)
    TextView payresultTxtBalance;
    @Bind(R.id.payresult_txt_money)
    TextView payresultTxtMoney;
    @Bind(R.id.payresult_btn_pay)
    Button payresultBtnPay;
    @Bind(R.id.payresult_txt_orderdesc)
    TextView payresultTxtOrderdesc;
    @Bind(R.id.payresult_txt_statusdesc)
    TextView payresultTxtStatusdesc;

    /**
     * Both overloads use request code 1000; the Fragment overload delivers the result to the
     * fragment's onActivityResult instead of the activity's.
     */
    public static void showPayResultActivity(Activity activity, PayResultBean re) {
        Intent i = new Intent(activity, PayResultActivity.class);
        i.putExtra("resultOrder", re);
        activity.startActivityForResult(i, 1000);
    }

    public static void showPayResultActivity(Fragment fragment, PayResultBean re) {
        Intent i = new Intent(fragment.getActivity(), PayResultActivity.class);
        i.putExtra("resultOrder", re);
        fragment.startActivityForResult(i, 1000);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_payresult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        PayResultBean re = getIntent().getParcelableExtra("resultOrder");
        // Without a bean, a toast is shown and the screen closes before any view is filled.
        if (re == null) {
            showToast("订单为空");
            finish();
            return;
        }

        // Type 6 chooses the charge strings and any other type the pay strings. In both branches
        // status 1 labels the button for going on with the order, and any other status labels it
        // complete.
        if (re.type == 6) {//充值
            payresultTxtMoney.setText(getString(R.string.chargemoney, CommonUtil.formatFtoY(re.amt)));
            payresultTxtPaycard.setText(getString(R.string.chargecardno, re.cardAsn));
            payresultBtnPay.setText(re.status == 1 ? R.string.recharge : R.string.complete);
        } else {
            payresultTxtMoney.setText(getString(R.string.paymoney, CommonUtil.formatFtoY(re.amt)));
            payresultTxtPaycard.setText(getString(R.string.paycardno, re.cardAsn));
            payresultBtnPay.setText(re.status == 1 ? R.string.pay : R.string.complete);
        }
        payresultTxtOrderdesc.setText(getString(R.string.orderdesc, re.orderDesc));
        // The status line is hidden while the order is pending. Otherwise statusDesc is inserted
        // into the string resource, and the result is parsed with Html.fromHtml so any markup
        // shows formatted.
        if (re.status == 1) {//待支付
            payresultTxtStatusdesc.setVisibility(View.GONE);
        } else {
            payresultTxtStatusdesc.setVisibility(View.VISIBLE);
            payresultTxtStatusdesc.setText(Html.fromHtml(getString(R.string.statusdesc, re.statusDesc)));
        }
        // amt and balance both go through CommonUtil.formatFtoY before display, in each branch.
        payresultTxtBalance.setText(getString(R.string.cardbalance, CommonUtil.formatFtoY(re.balance)));
        payresultTxtMerchant.setText(getString(R.string.merchantname, re.getName()));
        payresultTxtOrderid.setText(getString(R.string.orderno, re.orderNo));
    }


    @Override
    @OnClick({R.id.payresult_btn_pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payresult_btn_pay:
                // The bean is read again from the intent instead of a field; if it is null the tap
                // does nothing.
                PayResultBean re = getIntent().getParcelableExtra("resultOrder");
                if (re != null) {
                    if (re.status == 1) {//继续支付
                        // Pending orders pass payType, amt and orderNo from the bean straight to
                        // inputPassword in BasePayActivity.
                        inputPassword(re.payType, re.amt, re.orderNo);
                    } else {//完成
                        setResult(RESULT_CANCELED);//统一返回RESULT_CANCLED
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void sucessPay(JSONObject data) {
        super.sucessPay(data);
        setResult(RESULT_OK);
        finish();
    }
}
