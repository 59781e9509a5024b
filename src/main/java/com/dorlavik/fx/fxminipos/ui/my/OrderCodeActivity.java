/*
 * Displays two generated images and a text line for an order number and QR content taken from the
 * launching intent. onCreate shows the number after "NO.", starts createCodeTask and adds a
 * title-bar icon that runs the task again. The task builds both bitmaps on an io thread and
 * returns them in a SparseArray under keys 0 and 1, and onNext puts them into the two image views.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderCodeActivity extends BaseActivity {

    /**
     * The first argument is stored under "erorder", which onCreate reads as the number for the
     * text line and for both images.
     */
    public static void showPayCodeActivity(Activity activity, String ercode, String qrcode) {
        Intent intent = new Intent(activity, OrderCodeActivity.class);
        intent.putExtra("qrcode", qrcode);
        intent.putExtra("erorder", ercode);
        activity.startActivity(intent);
    }

    @Bind(R.id.paycode_img_eancode)
    ImageView paycodeImgEancode;
    @Bind(R.id.paycode_img_qr_code)
    ImageView paycodeImgQrCode;
    @Bind(R.id.paycode_txt_code)
    TextView paycodeTxtCode;

    @Override
    protected @Nullable
    int contentView() {
        return R.layout.activity_ordercode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        showBack();

        final String ercode = getIntent().getStringExtra("erorder");
        final String qrcode = getIntent().getStringExtra("qrcode");
        paycodeTxtCode.setText("NO." + ercode);
        // The refresh icon runs createCodeTask again with the same values. Each run subscribes
        // anew, and its onNext replaces both images.
        setImageIcon(R.mipmap.renovate, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCodeTask(ercode, qrcode);
            }
        });

        createCodeTask(ercode,qrcode);
        showProgressBar(true);
    }

    /**
     * Index 0 holds the order number and index 1 the QR content. The same indices are used as keys
     * in the returned SparseArray.
     */
    private void createCodeTask(final String eancode, final String qrcode) {
        Observable.just(new String[]{eancode, qrcode})
                .subscribeOn(Schedulers.io())
                .map(new Func1<String[], SparseArray<Bitmap>>() {
                    @Override
                    public SparseArray<Bitmap> call(String[] content) {

                        SparseArray<Bitmap> bitmapSparseArray = new SparseArray<>(2);

                        // Key 0 holds the image that CommonUtil.createERImage builds from the
                        // order number.
                        bitmapSparseArray.put(0,CommonUtil.createERImage(getApplicationContext(), content[0]));

                        Bitmap head;
                        try {
                            // Here the head picture is loaded without the resize and circle
                            // transform that MyCodeActivity applies.
                            head = Picasso.with(getApplicationContext())
                                    .load(FxUtil.formatUrl(AppCookie.getInstance().getHeadPath()))
                                    .placeholder(R.mipmap.ic_launcher)
                                    .get();
                        } catch (IOException e) {
                            head = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                    R.mipmap.ic_launcher);
                        }

                        // The order number goes where MyCodeActivity passes the POS number. The
                        // width is three quarters of the screen.
                        Bitmap bitmap = CommonUtil.createMemberCard(getApplicationContext(),
                                content[0],
                                content[1],
                                CommonUtil.getScreenWidth(getApplicationContext()) * 3 / 4,
                                head);

                        //合成图片
                        bitmapSparseArray.put(1,bitmap);
                        return bitmapSparseArray;
                    }
                })
                .compose(this.<SparseArray<Bitmap>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<Bitmap>>() {
                    @Override
                    public void onCompleted() {
                        showProgressBar(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("生成支付码异常：" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(SparseArray<Bitmap> s) {
                        // Keys 0 and 1 match the put calls in map. A null bitmap under either key
                        // leaves that view without an image.
                        paycodeImgEancode.setImageBitmap(s.get(0));
                        paycodeImgQrCode.setImageBitmap(s.get(1));
                    }
                });
    }
}
