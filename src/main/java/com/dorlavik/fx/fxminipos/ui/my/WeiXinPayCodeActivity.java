/*
 * Shows a WeChat or Alipay collection QR code for a set amount and waits for the payer. onCreate
 * reads the amount, remark and pay type, styles the screen by pay type and calls createOrder,
 * which posts the appPay request. Its reply gives outTradeNo and codeUrl, and EnCodeQrCodeTask
 * turns codeUrl into a bitmap in the background. setCodeImage then starts polling through
 * RefreashHander, which calls queryWeixinOrder until searchOrderStatus reports resCode "00" and
 * the success screen opens. Polling is cancelled in onStop, before each new order and on a failed
 * reply, and resumes in onStart when an order number exists.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ImageFactory;
import com.dorlavik.fx.fxminipos.util.PhotoUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.CenterProgress;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class WeiXinPayCodeActivity extends BaseActivity{

    @Bind(R.id.weixinpaycode_txt_title)
    TextView weixinpaycodeTxtTitle;
    @Bind(R.id.weixinpaycode_txt_amount)
    TextView weixinpaycodeTxtAmount;
    @Bind(R.id.weixinpaycode_txt_remark)
    TextView weixinpaycodeTxtRemark;
    @Bind(R.id.weixinpaycode_img_qr_code)
    ImageView weixinpaycodeImgQrCode;
    /**
     * Order state shared by the lifecycle callbacks and the network callbacks. amount, remark and
     * payType feed createOrder, and outTradeNo, set from the appPay reply, is what
     * queryWeixinOrder asks about. All four are saved across recreation, but codeUrl is not.
     */
    private long amount;
    private String remark;
    private String outTradeNo;
    private String payType;
    /**
     * Created on the first postRefreash and kept for the activity's life, so cancelRefreashTask
     * can clear every pending query with one call.
     */
    private RefreashHander mRefreashHander;
    /**
     * Delay in milliseconds between status queries. onStart uses one sixth of it, 5000 ms, for a
     * quicker check when the screen returns.
     */
    public static final int DEFAULT_TIME = 30000;
    private EnCodeQrCodeTask mEnCodeQrCodeTask;
    private String codeUrl;

    /**
     * Launches the screen with the extras that onCreate and createOrder read. t0type is not copied
     * into a field; it is read from the intent on every order.
     */
    public static void WeiXinPayCodeActivity(Activity activity, long amnout, String remark, int t0type, String paytype) {
        Intent intent = new Intent(activity, WeiXinPayCodeActivity.class);
        intent.putExtra("amount", amnout);
        intent.putExtra("remark", remark);
        intent.putExtra("t0type", t0type);
        intent.putExtra("paytype",paytype);
        activity.startActivity(intent);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_weixinpaycode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Saved state takes precedence over the launch intent, so an amount or remark changed
        // through the amount screen survives recreation. Either way, createOrder at the end of
        // onCreate requests a fresh order, whose outTradeNo replaces any restored one once the
        // reply arrives.
        if (savedInstanceState != null) {
            amount = savedInstanceState.getLong("amount");
            remark = savedInstanceState.getString("remark");
            outTradeNo = savedInstanceState.getString("outTradeNo");
            payType = savedInstanceState.getString("paytype");
        } else {
            amount = getIntent().getLongExtra("amount", 0L);
            remark = getIntent().getStringExtra("remark");
            payType = getIntent().getStringExtra("paytype");
        }
        showBack();
        // The title-bar button opens the amount screen, and its answer comes back through
        // onActivityResult.
        setTxtButton(-1, "设置金额", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取数据
                WeiXinPayAmountActivity.startPayAmnoutForResult(WeiXinPayCodeActivity.this,amount,remark);
            }
        });

        // Only the exact value "wechat" gets the WeChat texts and green colours; any other value,
        // including a missing one, gets the Alipay set.
        if("wechat".equals(payType)){
            weixinpaycodeTxtTitle.setText("客户微信扫二维码向我付款");
            setTitle("微信收款");
            setBackground(R.color.green);
            setTitleBkg(R.color.green);
            weixinpaycodeTxtRemark.setText("Android微信收款");
        }else{
            weixinpaycodeTxtTitle.setText("客户支付宝扫二维码向我付款");
            setTitle("支付宝收款");
            setBackground(R.color.assist_blue);
            setTitleBkg(R.color.assist_blue);
            weixinpaycodeTxtRemark.setText("Android支付宝收款");
        }

        // codeUrl stays empty until an appPay reply arrives, so a long press before that only
        // shows a retry toast. The extra Alipay menu entry is offered only when payType is exactly
        // "ali".
        weixinpaycodeImgQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //若能查询到图片的地址则执行下列操作
                if (!TextUtils.isEmpty(codeUrl)) {
                    doAction(codeUrl,"ali".equals(payType));
                } else {
                    //查询不到则toast
                    showToast("支付码生成失败,请重试");
                }
                return true;
            }
        });
        createOrder();
    }

    /**
     * 长按支付二维码的时候提供一些操作
     */
    private void doAction(final String qrcode, boolean aliapy){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("立招二维码");
        String[] type  ;
        if (aliapy) {
            type = new String[]{"支付宝支付","分享","保存图片"};
        }else{
            type = new String[]{"分享","保存图片"};
        }
        mBuilder.setItems(type, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label list depends on the Alipay flag, so the index is mapped back to its
                // label before switching. With two items, index 0 is share; with three, index 0 is
                // the Alipay entry.
                String choo = type[which];
                switch (choo){
                    case "支付宝支付":
                        // Opens the payment link itself in the in-app web view rather than the QR
                        // image.
                        WebViewActivity.startWebViewActivity(WeiXinPayCodeActivity.this,"支付宝支付",qrcode);
                        break;
                    case "分享":
                        share(qrcode);
                        break;
                    case "保存图片":
                        // Saves whatever bitmap the QR view currently shows under a random name
                        // from PhotoUtil; the cast expects the view to hold a BitmapDrawable.
                        Bitmap src = ((BitmapDrawable) weixinpaycodeImgQrCode.getDrawable()).getBitmap();
                        FxUtil.savePic(WeiXinPayCodeActivity.this, src, PhotoUtil.getPicNameRandom(WeiXinPayCodeActivity.this));
                        break;

                }
            }
        });
        mBuilder.create().show();
    }

    /**
     * 分享二维码
     */
    private void share(String codeUrl) {
        // The shared picture is the bitmap on screen. codeUrl only becomes the target link of the
        // board share.
        Bitmap src = ((BitmapDrawable) weixinpaycodeImgQrCode.getDrawable()).getBitmap();
        //设置分享按钮
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        };
        if (src == null) {
            showToast("图片生成失败...");
        } else {
            UMImage image = new UMImage(this, src);
            // The thumbnail is a copy of the QR bitmap made by ImageFactory.ratio with the values
            // 128 and 172.
            UMImage thumbImage = new UMImage(this, ImageFactory.ratio(src, 128f, 172f));
            image.setThumb(thumbImage);
            AppCookie.getInstance().getUserName();
            // A new progress dialog bound to this activity is assigned to the share SDK's static
            // dialog setting before each share.
            Config.dialog = CenterProgress.create(this, "分享准备中...", true, false);
            // One listener reports the outcome of both the board share and the per-platform share
            // as a toast naming the platform.
            UMShareListener umShareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    showToast(share_media + "分享成功了");
                }
                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    showToast(share_media + "分享失败");
                }
                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    showToast(share_media + "分享取消");
                }
            };
            new ShareAction(this).setDisplayList(displaylist).
                    withTitle("扫我付款吧！")
                    .withTargetUrl(codeUrl)
                    .withMedia(image).setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    // A null platform means a custom board button was pressed. Otherwise a second
                    // ShareAction sends the same image, without the title and link, straight to
                    // the chosen platform.
                    if (share_media == null) {
                        if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                            Toast.makeText(WeiXinPayCodeActivity.this, "add button success", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        new ShareAction(WeiXinPayCodeActivity.this).setPlatform(share_media).setCallback(umShareListener)
                                .withMedia(image).share();
                    }
                }
            }).setCallback(umShareListener).open();
        }
    }

    /**
     * 如果微信是默认绿色,支付宝是默认蓝色
     */
    @Override
    protected int setTintColor() {
        // Reads the pay type from the intent rather than the field. It maps "wechat" to green,
        // "ali" to blue and any other string to orange.
        String payType = getIntent().getStringExtra("paytype");
        int color;
        switch (payType) {
            case "wechat":
                color = CommonUtil.getColor(this, R.color.green);
                break;
            case "ali":
                color = CommonUtil.getColor(this, R.color.assist_blue);
                break;
            default:
                color = CommonUtil.getColor(this, R.color.primary_orange);
                break;
        }
        return color;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes polling only when an order exists, after 5000 ms (30000 / 6). Before the first
        // appPay reply, outTradeNo is empty and setCodeImage starts polling instead.
        if (!TextUtils.isEmpty(outTradeNo)) {
            postRefreash(DEFAULT_TIME / 6);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling while the screen is hidden, so no status query runs in the background.
        cancelRefreashTask();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("amount", amount);
        outState.putString("remark", remark);
        outState.putString("outTradeNo", outTradeNo);
        outState.putString("paytype", payType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            amount =  savedInstanceState.getLong("amount", 0);
            // A missing remark key keeps the current remark, while a missing amount falls back to
            // 0.
            this.remark = savedInstanceState.getString("remark", remark);
            outTradeNo = savedInstanceState.getString("outTradeNo");
            payType = savedInstanceState.getString("paytype");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 3224 replaces amount and remark and starts a
        // new order. Every other result is passed to the Umeng share API so its share callbacks
        // can complete.
        if (requestCode == 3224 &&
                resultCode == Activity.RESULT_OK){
            if (data != null) {
                this.amount = data.getLongExtra("amount", -1);
                this.remark = data.getStringExtra("remark");
                createOrder();
            }
        }else{
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

    }

    //查询订单的微信的支付接口
    public void queryWeixinOrder() {
        // Does nothing without an order number, so a handler message that fires before the first
        // appPay reply is ignored.
        if (!TextUtils.isEmpty(outTradeNo)) {
            HashMap<String, Object> params = new HashMap<>(3);
            params.put("outTradeNo", outTradeNo);
            showProgressBar(true);
            FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("searchOrderStatus",params,TAG){})
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .subscribe(new ResponseObserver<JSONObject>(){
                        @Override
                        public void onResponseFailed(Response<JSONObject> t) {
                            // A failed query ends polling; only a new order, a new QR bitmap or
                            // onStart schedules another.
                            showProgressBar(false);
                            cancelRefreashTask();
                            notifyCustomStatus(t);
                        }

                        @Override
                        public void onResponseSuccess(JSONObject jsonObject) {
                            showProgressBar(false);
                            // resCode "00" means paid: this screen finishes and the success screen
                            // opens with the amount. Any other code schedules the next query 30000
                            // ms later, so polling repeats until paid, failed or stopped.
                            if("00".equals(jsonObject.getString("resCode"))){
                                //跳转成功页面,把金额传过去
                                finish();
                                WeiXinPaySucessActivity.WeiXinPaySucessActivity(WeiXinPayCodeActivity.this,amount);
                            }else{
                                //没有支付就30s之后查询订单
                                postRefreash(DEFAULT_TIME);
                            }

                        }
                    });
        }

    }

    //生成支付接口的订单,
    public void createOrder() {
        // The amount label changes only for positive amounts. Zero or a negative value keeps the
        // previous text but is still sent as amt.
        if(amount > 0){
            weixinpaycodeTxtAmount.setText(CommonUtil.formatRMB(amount));
        }
        if(!TextUtils.isEmpty(remark)){
            weixinpaycodeTxtRemark.setText(remark);
            mTxtButton.setText("设置金额");
        }else{
            mTxtButton.setText("修改金额");
        }
        // Cancels pending queries before requesting the new order, so the old order stops being
        // polled. outTradeNo still holds the old number until the reply replaces it.
        cancelRefreashTask();
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("amt", amount);
        params.put("orderDesc", remark);
        params.put("type", payType);
        // isT0 is true when the launch extra t0type is 0 or absent; for example, t0type 1 sends
        // false.
        params.put("isT0", getIntent().getIntExtra("t0type", 0) == 0);
        showProgressBar(true);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("appPay",params,TAG){})
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new ResponseObserver<JSONObject>(){
                    @Override
                    public void onResponseFailed(Response<JSONObject> t) {
                        showProgressBar(false);
                        cancelRefreashTask();
                        notifyCustomStatus(t);
                    }

                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        showProgressBar(false);
                        // Stores the new order number and link before encoding, so the long-press
                        // menu and later queries use this order. Polling restarts only once the
                        // encoding task hands its bitmap to setCodeImage.
                        outTradeNo = jsonObject.getString("outTradeNo");
                        mEnCodeQrCodeTask = new EnCodeQrCodeTask(WeiXinPayCodeActivity.this);
                        codeUrl = jsonObject.getString("codeUrl");
                        mEnCodeQrCodeTask.execute(codeUrl,payType);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued queries so none fire after destroy. cancel(true) stops a pending encode,
        // so onPostExecute does not run for it.
        cancelRefreashTask();
        ButterKnife.unbind(this);
        if (mEnCodeQrCodeTask != null) {
            mEnCodeQrCodeTask.cancel(true);
            mEnCodeQrCodeTask = null;
        }
    }

    /**
     * Builds the QR bitmap off the main thread. The activity is held only weakly, so a running
     * task does not keep a destroyed activity in memory, and each step does nothing once the
     * activity is gone.
     */
    private static class EnCodeQrCodeTask extends AsyncTask<String,Void,Bitmap> {
        private WeakReference<WeiXinPayCodeActivity> mActivityWeakReference;

        public EnCodeQrCodeTask(WeiXinPayCodeActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the code link and params[1] the pay type, in the order createOrder
            // passes them.
            return createCodeImage(params[0],params[1]);
        }

        private Bitmap  createCodeImage(String content,String paytype) {
            WeiXinPayCodeActivity activity = mActivityWeakReference.get();
            // The size is two thirds of the screen width, for example 720 px on a 1080 px screen.
            // The extra bitmap passed is a64w for "wechat" and a64z for every other type; a
            // missing activity yields null.
            return activity != null ? CommonUtil.createQRImage(activity.getApplicationContext(),content,
                    CommonUtil.getScreenWidth(activity.getApplicationContext()) * 2 / 3,
                    BitmapFactory.decodeResource(activity.getResources(),"wechat".equals(paytype) ? R.mipmap.a64w : R.mipmap.a64z)) : null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            WeiXinPayCodeActivity activity = mActivityWeakReference.get();
            if (activity != null) {
                // Passes on even a null bitmap, because setCodeImage still schedules the first
                // status query.
                activity.setCodeImage(bitmap);
            }
        }
    }

    /**
     * Each message it receives triggers one status query. It runs on the thread that created it,
     * which is the main thread because postRefreash is only reached from UI callbacks.
     */
    private static class RefreashHander extends Handler{

        private WeakReference<WeiXinPayCodeActivity> mActivityWeakReference;

        public RefreashHander(WeiXinPayCodeActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WeiXinPayCodeActivity activity = mActivityWeakReference == null ? null : mActivityWeakReference.get();
            if (activity != null) {
                activity.queryWeixinOrder();
            }

        }
    }


    private void postRefreash(int time){
        if (mRefreashHander == null) {
            mRefreashHander = new RefreashHander(this);
        }
        // Each call queues one more message; the handler ignores the message's what value of 0.
        mRefreashHander.sendEmptyMessageDelayed(0,time);
    }

    private void cancelRefreashTask() {
        if (mRefreashHander != null) {
            // A null token removes every pending message and callback on this handler.
            mRefreashHander.removeCallbacksAndMessages(null);
        }
    }

    public void setCodeImage(Bitmap bitmap) {
        // A null bitmap keeps the previous image. Polling starts after 30000 ms either way, so a
        // failed encode still lets the order be tracked.
        if (bitmap != null) {
            weixinpaycodeImgQrCode.setImageBitmap(bitmap);
        }
        postRefreash(DEFAULT_TIME);
    }
}
