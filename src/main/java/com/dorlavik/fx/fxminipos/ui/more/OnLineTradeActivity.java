/*
 * Lets the merchant create an online order that is paid by card at delivery. The default merchant
 * name and a product list passed in the launch intent fill the form, and tapping create checks the
 * amount and product before calling the base class's selectRate. The createProductNo override
 * posts the createOrder request; on success it shows the returned short order number and the
 * total, then locks the form through setComplete. The create button's tag is the shared completion
 * flag: once it is "1", the next tap closes the screen, and tapping the order number opens the
 * order code screen.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BasePayActivity;
import com.dorlavik.fx.fxminipos.ui.my.OrderCodeActivity;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PickNumberCellView;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.SpinnerCellView;
import com.dorlavik.views.TextHelperView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 线上交易 在线订单生成
 */
public class OnLineTradeActivity extends BasePayActivity implements View.OnClickListener {

    @Bind(R.id.onlinetrade_scv_chant)
    PreferenceCellView onlinetradeScvChant;
    @Bind(R.id.onlinetrade_scv_order)
    PreferenceCellView onlinetradeScvOrder;
    @Bind(R.id.onlinetrade_spiner_product)
    SpinnerCellView onlinetradeSpinerProduct;
    @Bind(R.id.onlinetrade_pcv_number)
    PickNumberCellView onlinetradePcvNumber;
    @Bind(R.id.onlinetrade_ecv_amount)
    EditCellView onlinetradeEcvAmount;
    @Bind(R.id.onlinetrade_btn_createorder)
    Button onlinetradeBtnCreateorder;
    @Bind(R.id.onlinetrade_ecv_totalamt)
    PreferenceCellView onlinetradeEcvTotalamt;

    /**
     * Callers must supply the product names, because onCreate reads them back under the same
     * "goods" key as the spinner's entries.
     */
    public static void showOnlineTradeActivity(Context cnt, String[] goods) {
        Intent intent = new Intent(cnt, OnLineTradeActivity.class);
        intent.putExtra("goods", goods);
        cnt.startActivity(intent);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_onlinetrade;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before every use of the bound fields below.
        ButterKnife.bind(this);
        showBack();
        setTxtButton(0, "交易规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHelperView.showTextHelperView(OnLineTradeActivity.this, "1.该业务是手机电商商户开展线上销售，货到刷卡收款的业务。\n" +
                        "2.客户完成线上下单后，商家送货到消费者，通过收款POS机完成收款。\n" +
                        "3.单笔交易最低10元，最高不超过5万元。\n" +
                        "4.线上下单成功，客户将收到订单验证码，在POS机上输入订单验证码，核实正确后即可刷卡收款。\n" +
                        "5.客户在签购单上认真签字，商家要保留好消费凭证。\n" +
                        "6.本业务无需MPOS（刷卡器）\n" +
                        "7. 收款手续费由商家承担。\n");
            }
        });
        onlinetradeEcvAmount.setAmount();
        onlinetradePcvNumber.setFocusable(true);
        // The order cell stays hidden until a createOrder response supplies an order number.
        onlinetradeScvOrder.setVisibility(View.GONE);
        onlinetradeScvOrder.setTextColor(CommonUtil.getColor(this, R.color.primary_orange));
        onlinetradeScvChant.setText(AppCookie.getInstance().getDefaultMerchant().orgName);
        onlinetradeScvOrder.setOnClickListener(this);
        onlinetradeSpinerProduct.setCellData("采购商品", getIntent().getStringArrayExtra("goods"));
    }

    /**
     * Reads the amount text and converts it with CommonUtil.formatYtoFLong; create-order treats
     * any result of zero or less as invalid.
     */
    public long getMoney() {
        String money = onlinetradeEcvAmount.getUetText();
        return CommonUtil.formatYtoFLong(money);
    }

    @OnClick({R.id.onlinetrade_btn_createorder, R.id.onlinetrade_scv_order})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.onlinetrade_btn_createorder:
                // Only setComplete sets the tag to "1", so after an order is created this button
                // just closes the screen.
                String sucess = (String) onlinetradeBtnCreateorder.getTag();
                if ("1".equals(sucess)) {
                    finish();
                    return;
                }
                int number = onlinetradePcvNumber.getNumber();// 交易笔数
                long money = getMoney();    // 交易金额
                if (money <= 0) {
                    onlinetradeEcvAmount.setFocus("请输入有效金额");
                    return;
                }
                // selectRate runs only when the spinner check passes. It gets the chosen product,
                // the picked count, the fixed values 23 and 1, the amount and the order
                // description.
                if (CheckUtil.checkSpinnerVaild(onlinetradeSpinerProduct, "请选择商品")) {
                    selectRate(onlinetradeSpinerProduct.getCurrentData(),
                            number, 23, 1,
                            money, "在线订单生成", null);
                }
                break;

            case R.id.onlinetrade_scv_order:
                // The cell's text is the short order number set on success, and it is passed as
                // both arguments.
                String order = onlinetradeScvOrder.getText().toString();
                OrderCodeActivity.showPayCodeActivity(this, order, order);
                break;
        }
    }

    /**
     * Freezes the form after a successful order: the inputs are disabled, the create button is
     * hidden, and its tag is marked "1".
     */
    private void setComplete() {
        onlinetradeSpinerProduct.setSpinnerEnable(false);
        onlinetradeEcvAmount.setEditViewEnable(false);
        onlinetradePcvNumber.setNumberEnable(false);
        onlinetradeBtnCreateorder.setVisibility(View.GONE);
        onlinetradeBtnCreateorder.setTag("1");
    }


    /**
     * Sends the order fields as the createOrder parameters, with rgid as product_id, while a
     * progress dialog is shown; both callbacks dismiss it.
     */
    @Override
    protected void createProductNo(Object rgid, int paytype, int ordertype, long money
            , String orderDesc, HashMap<String, Object> reserve) {
        HashMap<String, Object> params = new HashMap<>(5);
        params.put("amt", money);
        params.put("orderType", ordertype);
        params.put("payType", paytype);
        params.put("product_id", rgid);
        params.put("orderDesc", orderDesc);
        params.put("reserve", reserve);
        showProgressDialog(R.string.loading);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("createOrder", params, TAG) {
        })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<JSONObject>() {
                    @Override
                    public void onResponseFailed(Response<JSONObject> t) {
                        notifyCustomStatus(t);
                        cancelProgessDialog();
                    }

                    @Override
                    public void onResponseSuccess(JSONObject order) {
                        cancelProgessDialog();
                        // A null body is treated as a failure and only prompts a retry, so the
                        // form stays editable.
                        if (order != null) {
                            String orderNo = order.getString("shortNo");
                            onlinetradeScvOrder.setVisibility(View.VISIBLE);
                            onlinetradeScvOrder.setText(orderNo);
                            // The total shown is the money passed into this call, formatted as
                            // RMB.
                            onlinetradeEcvTotalamt.setText2(CommonUtil.formatRMB(money));
                            setComplete();
                        } else {
                            showToast("订单获取失败，请重试");
                        }
                    }
                });
    }
}
