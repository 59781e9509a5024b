/*
 * Shows a read-only info screen and opens other screens from two of its cells. The screen lists
 * the default merchant id, a fixed address, and the channel, app key and message secret read from
 * the app's meta-data. onCreate binds the view fields through ButterKnife before filling them, and
 * onDestroy unbinds them. Taps on the upload and approval cells reach onClick, which picks the
 * next screen by view id.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.WebViewActivity;
import com.dorlavik.fx.fxminipos.ui.my.SelfEmployerActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.views.PreferenceCellView;

public class AbcMenuActivity extends BaseActivity {

    @Bind(R.id.abcmenu_pcv_channel)
    PreferenceCellView abcmenuPcvChannel;
    @Bind(R.id.abcmenu_pcv_address)
    PreferenceCellView abcmenuPcvAddress;
    @Bind(R.id.abcmenu_pcv_shenpi)
    PreferenceCellView abcmenuPcvShenpi;
    @Bind(R.id.abcmenu_pcv_appkey)
    PreferenceCellView abcmenuPcvAppkey;
    @Bind(R.id.abcmenu_pcv_appmasterkey)
    PreferenceCellView abcmenuPcvAppmasterkey;
    @Bind(R.id.abcmenu_pcv_channelid)
    PreferenceCellView abcmenuPcvChannelid;

    @Nullable
    @Override
    protected int contentView() {
        return R.layout.activity_abcmenu;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.LINEAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the setText calls below, because until then every bound field
        // is null.
        ButterKnife.bind(this);
        showBack();

        abcmenuPcvChannelid.setText(AppCookie.getInstance().getDefaultMerchantId());

        // The channel, app key and message secret each come from the application's meta-data,
        // looked up by key name.
        abcmenuPcvChannel.setText(CommonUtil.getAppMetaData(getApplicationContext(), "UMENG_CHANNEL"));

        abcmenuPcvAddress.setText("https://m.merchant-portal.example");

        abcmenuPcvAppkey.setText(CommonUtil.getAppMetaData(getApplicationContext(), "UMENG_APPKEY"));

        abcmenuPcvAppmasterkey.setText(CommonUtil.getAppMetaData(getApplicationContext(), "UMENG_MESSAGE_SECRET"));
    }

    @OnClick({R.id.abcmenu_pcv_upload, R.id.abcmenu_pcv_shenpi})
    public void onClick(View view) {
        // Only the two ids registered in @OnClick are handled; any other view falls through and
        // nothing happens.
        switch (view.getId()) {
            case R.id.abcmenu_pcv_upload:
                startActivity(new Intent(this, SelfEmployerActivity.class));
                break;
            case R.id.abcmenu_pcv_shenpi:
                // Opens the approval page in the web view screen, with a fixed title and address.
                WebViewActivity.startWebViewActivity(this, "商户审批",
                        "https://app.merchant-portal.example/wechat/service/merchantConfirm.htm");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy nulls the view fields, so the activity stops referencing
        // views from its torn-down layout.
        ButterKnife.unbind(this);
    }
}
