/*
 * Shows a payment code for the card identifier passed as the "asn" extra, as a barcode and a QR
 * image, and renews it on a timer. createPostCode posts a "genAutoCode" request. On success an
 * EnCodeQrCodeTask renders both images from the returned authCode off the main thread, then
 * setCodeImage shows them and has RefreashHander call createPostCode again two minutes later.
 * Tapping the refresh text drops the pending timer and requests at once, and a failed request also
 * drops it. Both helpers hold the activity only weakly, and onDestroy cancels the timer and the
 * latest task.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class PayCodeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.paycode_img_eancode)
    ImageView paycodeImgEancode;
    @Bind(R.id.paycode_img_qr_code)
    ImageView paycodeImgQrCode;
    @Bind(R.id.paycode_txt_refreash)
    TextView paycodeTxtRefreash;

    /**
     * Created lazily on the first postRefreash and then reused; it stays null until the first
     * images have been shown.
     */
    private RefreashHander mRefreashHander;

    /**
     * The asn extra is read again on every createPostCode call, including timed refreshes, so the
     * intent must keep it.
     */
    public static void showPayCodeActivity(Activity activity, String asn) {
        Intent i = new Intent(activity, PayCodeActivity.class);
        i.putExtra("asn", asn);
        activity.startActivity(i);
    }

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_paycode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        createPostCode();
    }

    @Override
    @OnClick({R.id.paycode_txt_refreash})
    public void onClick(View v) {
        // Cancelling first keeps a timed refresh that is already queued from firing on top of this
        // manual one.
        cancelRefreashTask();
        createPostCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRefreashTask();
        // cancel(true) keeps AsyncTask from calling onPostExecute, so setCodeImage does not run on
        // a destroyed activity.
        if (mEnCodeQrCodeTask != null) {
            mEnCodeQrCodeTask.cancel(true);
            mEnCodeQrCodeTask = null;
        }
    }

    private void postRefreash() {
        if (mRefreashHander == null) {
            mRefreashHander = new RefreashHander(this);
        }
        // Removing message 0 before posting keeps at most one refresh pending, even if
        // setCodeImage runs twice.
        mRefreashHander.removeMessages(0);
        // 2 * 60 * 1000 = 120000 ms between a successful display and the next request.
        mRefreashHander.sendEmptyMessageDelayed(0, 2 * 60 * 1000);//延迟两分钟刷新一次
    }

    private void cancelRefreashTask() {
        if (mRefreashHander != null) {
            // A null token removes every message and callback queued on this handler.
            mRefreashHander.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds only the most recently started task, the one that onDestroy cancels.
     */
    private EnCodeQrCodeTask mEnCodeQrCodeTask;

    public void createPostCode() {
        Map<String, Object> params = new HashMap<>(1);
        params.put("vAsn", getIntent().getStringExtra("asn"));
        showProgressBar(true);
        // Results are observed on the main thread because both callbacks change views and start an
        // AsyncTask, which must be executed from the main thread.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("genAutoCode", params, TAG) {
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {
            @Override
            public void onResponseFailed(Response<JSONObject> t) {
                showProgressBar(false);
                // After a failure no refresh stays queued, so codes are renewed again only after a
                // tap on the refresh text.
                cancelRefreashTask();
                notifyCustomStatus(t);
            }

            @Override
            public void onResponseSuccess(JSONObject jsonObject) {
                showProgressBar(false);
                // The same authCode string is encoded into both the barcode and the QR image.
                String authCOde = jsonObject.getString("authCode");
                mEnCodeQrCodeTask = new EnCodeQrCodeTask(PayCodeActivity.this);
                mEnCodeQrCodeTask.execute(authCOde);
            }
        });
    }

    public void setCodeImage(SparseArray<Bitmap> bitmapSparseArray) {
        // The array is null when the task found no activity; the next refresh is scheduled in
        // either case.
        if (bitmapSparseArray != null) {
            // Key 0 holds the createERImage result and key 1 the createQRImage result, matching
            // the keys set in createCodeImage.
            paycodeImgEancode.setImageBitmap(bitmapSparseArray.get(0));
            paycodeImgQrCode.setImageBitmap(bitmapSparseArray.get(1));
        }
        postRefreash();
    }

    /**
     * Renders both images in doInBackground and hands them to the activity on the main thread in
     * onPostExecute. The weak reference does not keep a finished activity alive while rendering
     * runs.
     */
    private static class EnCodeQrCodeTask extends AsyncTask<String, Void, SparseArray<Bitmap>> {

        private WeakReference<PayCodeActivity> mActivityWeakReference;

        public EnCodeQrCodeTask(PayCodeActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }


        @Override
        protected SparseArray<Bitmap> doInBackground(String... params) {
            return createCodeImage(params[0]);
        }

        private SparseArray<Bitmap> createCodeImage(String content) {
            PayCodeActivity activity = mActivityWeakReference.get();
            SparseArray<Bitmap> bitmapSparseArray = null;
            if (activity != null) {
                // Capacity 2, one slot for each image.
                bitmapSparseArray = new SparseArray<>(2);
                bitmapSparseArray.put(0, CommonUtil.createERImage(activity.getApplicationContext(), content));
                bitmapSparseArray.put(1, CommonUtil.createQRImage(activity.getApplicationContext(), content));
            }
            return bitmapSparseArray;
        }

        @Override
        protected void onPostExecute(SparseArray<Bitmap> bitmapSparseArray) {
            super.onPostExecute(bitmapSparseArray);
            PayCodeActivity activity = mActivityWeakReference.get();
            if (activity != null) {
                activity.setCodeImage(bitmapSparseArray);
            }
        }
    }

    /**
     * Created in postRefreash, which runs from onPostExecute, so messages are handled on the main
     * thread. Each message starts a new request, and that request's success posts the next
     * message, which closes the refresh loop.
     */
    private static class RefreashHander extends Handler {

        private WeakReference<PayCodeActivity> mActivityWeakReference;

        public RefreashHander(PayCodeActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A missing or cleared reference means the activity is gone, and the message is
            // ignored.
            PayCodeActivity activity = mActivityWeakReference == null ? null : mActivityWeakReference.get();
            if (activity != null) {
                activity.createPostCode();
            }
        }
    }
}
