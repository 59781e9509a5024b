/*
 * Shows a generated pay-code picture for a POS number and QR content taken from the launching
 * intent, and lets the user share or save it. onCreate reads both extras, starts createCodeTask
 * and shows the progress bar. The task builds the picture on an io thread and puts it into the
 * image view. share and the long-press menu in doAction both read the bitmap back out of that
 * image view, so they have something to work with only after the task has set it. onActivityResult
 * passes results on to the share SDK.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.util.CircleTransformation;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ImageFactory;
import com.dorlavik.fx.fxminipos.util.PhotoUtil;
import com.dorlavik.views.CenterProgress;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyCodeActivity extends BaseActivity {

    /**
     * The extra keys "qrcode" and "posNum" must match the ones onCreate reads back.
     */
    public static void showPayCodeActivity(Activity activity, String posNum, String qrcode) {
        Intent intent = new Intent(activity, MyCodeActivity.class);
        intent.putExtra("qrcode", qrcode);
        intent.putExtra("posNum", posNum);
        activity.startActivity(intent);
    }

    @Bind(R.id.paycode_img_qr_code)
    ImageView paycodeImgQrCode;

    @Override
    protected @Nullable
    int contentView() {
        return R.layout.layout_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        showBack();
        // getStringExtra gives null for an extra the caller did not set. Both values are final so
        // the listeners and the task can capture them.
        final String qrcode = getIntent().getStringExtra("qrcode");
        final String posNum = getIntent().getStringExtra("posNum");
        // The title-bar text button runs the same share as item 1 of the long-press menu.
        setTxtButton(R.drawable.btn_dark_bkg, "分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // The image arrives asynchronously, and the progress bar shown next is hidden in the
        // observer's onCompleted in createCodeTask.
        createCodeTask(posNum, qrcode);
        showProgressBar(true);

        //长按监听，出现操作菜单
        paycodeImgQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long click unconsumed.
                doAction(qrcode);
                return false;
            }
        });
    }

    /**
     * The which index follows the order of the items array: 0 opens the QR content in
     * WebViewActivity, 1 shares, and 2 saves the bitmap now in the image view.
     */
    private void doAction(final String qrcode) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("立招二维码");
        mBuilder.setItems(new String[]{"支付宝支付", "分享", "保存图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        WebViewActivity.startWebViewActivity(MyCodeActivity.this, "支付宝支付", qrcode);
                        break;
                    case 1:
                        share();
                        break;
                    case 2:
                        // Until createCodeTask has set a bitmap, the drawable may be absent or of
                        // another type. Saving is then refused with a toast instead of failing on
                        // the cast.
                        if (!(paycodeImgQrCode.getDrawable() instanceof BitmapDrawable)) {
                            showToast("图片生成失败...");
                            break;
                        }
                        BitmapDrawable draw = (BitmapDrawable) paycodeImgQrCode.getDrawable();
                        Bitmap image = draw.getBitmap();
                        // The file name comes from PhotoUtil.getPicNameRandom.
                        FxUtil.savePic(MyCodeActivity.this, image, PhotoUtil.getPicNameRandom(MyCodeActivity.this));
                        break;
                    default:
                        break;
                }
            }
        });
        mBuilder.create().show();
    }

    /**
     * Shares the displayed bitmap through the Umeng share board, which offers the six platforms
     * listed below.
     */
    private void share() {
        // This is null while no bitmap has been set, and that leads to the toast below instead of
        // opening the board.
        BitmapDrawable draw = paycodeImgQrCode.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) paycodeImgQrCode.getDrawable() : null;
        Bitmap image = draw == null ? null : draw.getBitmap();

        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.EMAIL,
                SHARE_MEDIA.SMS
        };

        if (image == null) {
            showToast("图片生成失败...");
        } else {
            UMImage umImage = new UMImage(MyCodeActivity.this, image);
            // ImageFactory.ratio is called with 128 and 172 to make a smaller copy, which is used
            // as the thumbnail.
            final UMImage thumb = new UMImage(MyCodeActivity.this, ImageFactory.ratio(image, 128, 172));
            umImage.setThumb(thumb);//设置缩略图
            // The user name fills the recommendNo parameter. Null is replaced by an empty string
            // because String.format would otherwise write the text "null" into the URL.
            String mobile = AppCookie.getInstance().getUserName();
            if (mobile == null) {
                mobile = "";
            }
            // Config.dialog is a static field of the share SDK, and it is set to a CenterProgress
            // before the board opens.
            Config.dialog = CenterProgress.create(this, "分享准备中...", true, false);
            // formatUrl builds the full URL from the path. The two %s slots take the user name and
            // the default merchant id, in that order.
            String targetUrl = String.format(FxUtil.formatUrl("/wechat/register/shareReg.htm?recommendNo=%s&issuerOrgNo=%s"), mobile, AppCookie.getInstance().getDefaultMerchantId());
            // A single listener turns the success, failure and cancel callbacks into toasts
            // prefixed with the platform. It serves both the board and each per-platform share.
            final UMShareListener umShareListener = new UMShareListener() {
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

            // This final copy lets the anonymous board listener capture the image.
            final UMImage finalUmImage = umImage;
            new ShareAction(this)
                    .setDisplayList(displaylist)
                    .withTitle("扫我付款吧！")
                    .withTargetUrl(targetUrl)
                    .withMedia(umImage)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                            // A null platform means a custom board button was tapped. Only the
                            // button with keyword umeng_sharebutton_custom shows a toast, and
                            // other custom buttons do nothing.
                            if (share_media == null) {
                                if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                                    Toast.makeText(MyCodeActivity.this, "add button success", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // For a real platform, a new ShareAction sends only the image and
                                // the callback. The title and target URL set on the board's action
                                // are not carried over.
                                new ShareAction(MyCodeActivity.this).setPlatform(share_media)
                                        .setCallback(umShareListener)
                                        .withMedia(finalUmImage)
                                        .share();
                            }
                        }
                    })
                    .setCallback(umShareListener).open();
        }
    }

    /**
     * Runs on an io thread. It loads the user's head picture through Picasso at 30dp square with
     * CircleTransformation, falling back to the launcher icon, then passes posNum, the QR content,
     * a width of three quarters of the screen and the head picture to CommonUtil.createMemberCard.
     * For example, a 1080-pixel screen gives 1080 * 3 / 4 = 810.
     */
    private void createCodeTask(final String posNum, final String qrcode) {
        Observable.just(qrcode)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String content) {

                        Bitmap head;
                        try {
                            // get() blocks while the picture loads, which is why this map runs on
                            // the io scheduler chosen by subscribeOn.
                            head = Picasso.with(getApplicationContext())
                                    .load(FxUtil.formatUrl(AppCookie.getInstance().getHeadPath()))
                                    .resize(CommonUtil.dp2px(getApplicationContext(), 30), CommonUtil.dp2px(getApplicationContext(), 30))
                                    .transform(new CircleTransformation())
                                    .placeholder(R.mipmap.ic_launcher)
                                    .get();
                        } catch (IOException e) {
                            // A load that fails with IOException falls back to the launcher icon
                            // decoded from resources, so the card is still built.
                            head = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                    R.mipmap.ic_launcher);
                        }

                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // The card is composed from the POS number, the QR content and the
                        // circular head picture.
                        Bitmap bitmap = CommonUtil.createMemberCard(getApplicationContext(),
                                posNum,
                                content,
                                CommonUtil.getScreenWidth(getApplicationContext()) * 3 / 4,
                                head);
                        //合成图片
                        return bitmap;
                    }
                })
                .compose(this.<Bitmap>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    // Runs after onNext for the single emitted bitmap and hides the progress bar
                    // shown in onCreate.
                    @Override
                    public void onCompleted() {
                        showProgressBar(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("生成支付码异常：" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Bitmap s) {
                        // A null card calls this observer's own onError directly, so it produces
                        // the same toast as a thrown error.
                        if (s == null) {
                            onError(new Throwable("生成支付码失败，请重试"));
                        } else {
                            paycodeImgQrCode.setImageBitmap(s);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI so the share SDK can handle returns from
        // the share platforms.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
