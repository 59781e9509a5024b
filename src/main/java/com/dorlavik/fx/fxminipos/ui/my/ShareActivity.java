/*
 * Share screen that may first upgrade the logged-in user to agent and then opens a social share
 * sheet carrying a registration link. Both the button label and the click path depend on
 * AppCookie. Agents, users whose expand flag is 3 and logged-out users go straight to shareSocial,
 * while other logged-in users post upgradeExpand and share only after it succeeds. shareSocial
 * needs a stored user name; without one it shows a login prompt instead of the sheet.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.CenterProgress;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.android.schedulers.AndroidSchedulers;

public class ShareActivity extends BaseActivity {

    private TextView mTxtShare;

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.SCROLL);
        showBack();
        mActivtyFrame.setBackgroundResource(R.drawable.bg_share);
        mTxtShare = (TextView) findViewById(R.id.share_btn_share);

        // 不是经销商也没有升级过为经销商，才会帮助升级为经销商然后分享
        if (AppCookie.getInstance().isAgent() || 3 == AppCookie.getInstance().getExpandFlag() || !AppCookie.getInstance().isLogin()) {
            mTxtShare.setText("立即分享");
        } else {
            mTxtShare.setText("升级为经销商并分享");
        }

        mTxtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Logged-out users get a toast and then shareSocial, which shows the login dialog
                // when the user name is empty.
                if (AppCookie.getInstance().isLogin()) {
                    if (AppCookie.getInstance().isAgent()) {
                        shareSocial();
                    } else {
                        if (3 != AppCookie.getInstance().getExpandFlag()) {
                            showProgressDialog("正在为您升级经销商");
                            FxUtil.doPostHttpOvservable(
                                    (new MethodTypeReference<Object>("upgradeExpand", null, TAG) {
                                    })
                            ).compose(bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ResponseObserver<Object>() {
                                        @Override
                                        public void onResponseFailed(final Response<Object> response) {
                                            cancelProgessDialog();
                                            notifyCustomStatus(response);
                                        }

                                        @Override
                                        public void onResponseSuccess(final Object object) {
                                            cancelProgessDialog();
                                            // The expand flag is updated in AppCookie and the
                                            // label is set to the same text used for
                                            // already-upgraded users before the sheet opens.
                                            AppCookie.getInstance().updateExpandFlag();
                                            mTxtShare.setText("立即分享");
                                            shareSocial();
                                        }
                                    });
                        } else {
                            shareSocial();
                        }
                    }
                } else {
                    showToast("您当前尚未登录，将无法为您推荐");
                    shareSocial();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to UMShareAPI so it can finish share flows started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The positive button opens LoginActivity; the negative button only dismisses the dialog.
     */
    private void loginForPower() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage("您的账户尚未登陆，分享将无法享受收益，请先登陆");
        mBuilder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                startActivity(new Intent(ShareActivity.this, LoginActivity.class));
            }
        });
        mBuilder.setNegativeButton("取消", null);
        mBuilder.create().show();
    }

    private void shareSocial() {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.EMAIL,
                SHARE_MEDIA.SMS
        };
        UMImage image;
        image = new UMImage(ShareActivity.this, R.raw.pos_ds);

        // The user name becomes recommendNo in the link, so without it sharing stops and the login
        // dialog shows instead.
        String mobile = AppCookie.getInstance().getUserName();
        if(TextUtils.isEmpty(mobile)) {
            loginForPower();
        }
        else {
            Config.dialog = CenterProgress.create(ShareActivity.this, "分享准备中...", true, false);

            // The path goes through FxUtil.formatUrl, then String.format fills the two %s in
            // order. Example: user name A and default merchant id B give
            // recommendNo=A&issuerOrgNo=B.
            String targetUrl = String.format(
                    FxUtil.formatUrl("/wechat/register/shareReg.htm?recommendNo=%s&issuerOrgNo=%s"),
                    mobile, AppCookie.getInstance().getDefaultMerchantId());
            new ShareAction(this)
                    .setDisplayList(displaylist)
                    .withText("商户收款福音，0.6%立刷立结安全收款，方便快捷")
                    .withTitle("易点易付收款宝！")
                    .withTargetUrl(targetUrl)
                    .withMedia(image)
                    .setCallback(new UMShareListener() {
                        // Each callback only shows a toast that names the platform and the
                        // outcome.
                        @Override
                        public void onResult(final SHARE_MEDIA share_media) {
                            showToast(share_media + "分享成功了");
                        }

                        @Override
                        public void onError(final SHARE_MEDIA share_media, final Throwable throwable) {
                            showToast(share_media + "分享失败");
                        }

                        @Override
                        public void onCancel(final SHARE_MEDIA share_media) {
                            showToast(share_media + "分享取消");
                        }
                    })
                    .open();
        }
    }
}
