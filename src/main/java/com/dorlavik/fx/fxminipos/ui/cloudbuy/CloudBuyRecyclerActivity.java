/*
 * Shows one product's recycle offer and submits the recycle request. A caller opens the screen
 * through either static helper, passing a parceled ProductBean under "product" with request code
 * RECYCLER_CODE. onCreate reads that bean to fill the image, name, a count of 1, the prices and
 * the fee. On confirm, if the agreement checkbox is ticked, it posts "GoodsRecovery" with the
 * bean's id. Success sets RESULT_OK and finishes so the caller's onActivityResult can react;
 * failure leaves the screen open.
 */
package com.dorlavik.fx.fxminipos.ui.cloudbuy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.ProductBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 云购回收的界面
 */
public class CloudBuyRecyclerActivity extends BaseActivity implements  View.OnClickListener{

    /**
     * Callers compare this code in onActivityResult to tell that a result came from this screen.
     */
    public static final int RECYCLER_CODE = 998;
    /**
     * With this overload the result is delivered to the given activity's onActivityResult.
     */
    public static void showCloudBuyRecyelerActivity(Activity activity, ProductBean productBean) {
        Intent intent = new Intent(activity,CloudBuyRecyclerActivity.class);
        intent.putExtra("product",productBean);
        activity.startActivityForResult(intent, RECYCLER_CODE);
    }
    /**
     * With this overload the fragment starts the activity, so the result returns to the fragment's
     * onActivityResult; the fragment must be attached, because getActivity supplies the Intent's
     * context.
     */
    public static void showCloudBuyRecyelerActivity(Fragment activity, ProductBean productBean) {
        Intent intent = new Intent(activity.getActivity(),CloudBuyRecyclerActivity.class);
        intent.putExtra("product",productBean);
        activity.startActivityForResult(intent, RECYCLER_CODE);
    }


    /**
     * These fields stay package-private so the ViewBinder can assign them; ButterKnife.bind fills
     * them in onCreate.
     */
    @Bind(R.id.cloudbuyrecycler_img_icon)
    ImageView cloudbuyrecyclerImgIcon;
    @Bind(R.id.cloudbuyrecycler_txt_name)
    TextView cloudbuyrecyclerTxtName;
    @Bind(R.id.cloudbuyrecycler_txt_part)
    TextView cloudbuyrecyclerTxtPart;
    @Bind(R.id.cloudbuyrecycler_txt_price)
    TextView cloudbuyrecyclerTxtPrice;
    @Bind(R.id.cloudbuyrecycler_txt_total)
    TextView cloudbuyrecyclerTxtTotal;
    @Bind(R.id.cloudbuyrecycler_txt_oprice)
    TextView cloudbuyrecyclerTxtOprice;
    @Bind(R.id.cloudbuyrecycler_txt_fee)
    TextView cloudbuyrecyclerTxtFee;
    @Bind(R.id.cloudbuyrecycler_btn_confirm)
    Button cloudbuyrecyclerBtnConfirm;
    @Bind(R.id.cloudbuyrecycler_checkbox)
    CheckBox cloudbuyrecyclerCheckbox;
    @Bind(R.id.cloudbuyrecycler_txt_recyprice)
    TextView cloudbuyrecyclerTxtRecyprice;

    /**
     * Supplies this screen's layout; it must be inflated before ButterKnife.bind runs, since every
     * binding is required.
     */
    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_cloudbuyrecycler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate so the content view exists; otherwise a required
        // lookup would throw.
        ButterKnife.bind(this);
        showBack();
        // The bean is read without a null check, so every launch must go through a helper that
        // puts the "product" extra.
        ProductBean productBean = getIntent().getParcelableExtra("product");

        //设置各种显示
        Picasso.with(getApplicationContext()).load(FxUtil.formatUrl(productBean.photo2x)).into(cloudbuyrecyclerImgIcon);
        cloudbuyrecyclerTxtName.setText(productBean.name);
        // The count is fixed at 1, so unit price, total and original price below all show the same
        // price. The recycle price passes 1 - fee as a factor; a fee of 0.05 gives 0.95 of the
        // price, and the fee itself is shown as a percent.
        cloudbuyrecyclerTxtPart.setText(getString(R.string.productcount,1));
        //商品单价
        cloudbuyrecyclerTxtPrice.setText(getString(R.string.price, CommonUtil.formatFtoY(productBean.price)));
        //购买总价
        cloudbuyrecyclerTxtTotal.setText(getString(R.string.totalprice, CommonUtil.formatFtoY(productBean.price)));
        //原价
        cloudbuyrecyclerTxtOprice.setText(getString(R.string.oprice,CommonUtil.formatFtoY(productBean.price)));
        //回收价格
        cloudbuyrecyclerTxtRecyprice.setText(getString(R.string.recyclerprice,CommonUtil.formatFtoY(productBean.price,1- productBean.fee)));
        //手续费
        cloudbuyrecyclerTxtFee.setText(getString(R.string.product_fee, CommonUtil.formatPercent(productBean.fee)));
    }

    /**
     * Clicks arrive both through this annotation's binding and through the interface, and the
     * switch acts only on the confirm id.
     */
    @OnClick(R.id.cloudbuyrecycler_btn_confirm)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloudbuyrecycler_btn_confirm:
                // Nothing is sent unless the agreement checkbox is ticked.
                if (cloudbuyrecyclerCheckbox.isChecked()) {
                    // The bean is read again from the intent because onCreate kept it only in a
                    // local variable.
                    ProductBean productBean = getIntent().getParcelableExtra("product");
                    // The initial capacity is 1 because exactly one parameter is sent.
                    HashMap<String,Object> paramMap = new HashMap<>(1);
                    paramMap.put("orderId",productBean.id);      //回收订单的id

                    // The progress dialog opens before the request, and each callback closes it.
                    showProgressDialog(R.string.loading);

                    // The lifecycle transformer from the base class is applied first, then results
                    // move to the main thread, since both callbacks touch dialogs and finish the
                    // activity.
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("GoodsRecovery",paramMap,TAG){})
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<Object>() {
                                @Override
                                public void onResponseFailed(Response<Object> t) {
                                    // On failure the screen stays open, so the user can try again
                                    // after the status is shown.
                                    cancelProgessDialog();
                                    notifyCustomStatus(t);
                                }

                                @Override
                                public void onResponseSuccess(Object o) {
                                    cancelProgessDialog();
                                    // RESULT_OK goes back to whoever started this screen with
                                    // RECYCLER_CODE.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                } else {
                    // No request is made; a toast asks the user to accept the recycle agreement
                    // first.
                    showToast("请同意回收协议");
                }
                break;
        }
    }
}
