/*
 * Card-swipe screen that only hosts CardReaderFragment. The two static starters build the same
 * intent from amount, order number, rate, rate text and t0type, from either an Activity host or a
 * Fragment host. initView hands the intent extras to the fragment as its arguments.
 * startActivityFromFragment turns any for-result start from that fragment into a forwarded one, so
 * the starter's request code receives the signature screen's result.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.fragments.CardReaderFragment;

/**
 * 刷卡页面：承载CardReaderFragment。刷卡成功后由签名页(PosSignActivity)把结果直接交回发起方，
 * RESULT_OK表示已支付。
 */
public class PosCardActivity extends BaseActivity {

    public static void showPostCardActivityForResult(int reqCode, Activity host, long amt, String orderNo,
                                                     int rateInfo, String rateText, int t0type) {
        host.startActivityForResult(createIntent(host, amt, orderNo, rateInfo, rateText, t0type), reqCode);
    }

    public static void showPostCardActivityForResult(int reqCode, Fragment host, long amt, String orderNo,
                                                     int rateInfo, String rateText, int t0type) {
        // The fragment must be attached, since getActivity supplies the context for the intent.
        host.startActivityForResult(createIntent(host.getActivity(), amt, orderNo, rateInfo, rateText, t0type), reqCode);
    }

    private static Intent createIntent(Context cnt, long amt, String orderNo, int rateInfo, String rateText, int t0type) {
        Intent intent = new Intent(cnt, PosCardActivity.class);
        intent.putExtra(LandiPosUnit.AMT, amt);
        intent.putExtra(LandiPosUnit.ORDERNO, orderNo);
        intent.putExtra(LandiPosUnit.RATE, rateInfo);
        intent.putExtra("ratetext", rateText);
        intent.putExtra(LandiPosUnit.TYPE, t0type);
        return intent;
    }

    @Nullable
    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        // The extras carry exactly the keys CardReaderFragment reads from its arguments.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // getExtras is non-null when this screen is started through createIntent, which always
        // puts extras.
        transaction.replace(R.id.activity_frame, CardReaderFragment.getInstance(getIntent().getExtras()), "cardreader");
        transaction.commit();
        setTitle("刷卡");
        // CardReaderFragment sets the listener of this button: it reconnects the reader.
        setTxtButton(0, "重连", null);
        showBack();
    }

    /**
     * The fragment finishes this screen right after starting the signature screen for a result,
     * so that result is forwarded to whoever started this screen.
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        // FLAG_ACTIVITY_FORWARD_RESULT cannot be combined with a request for a result, so the code
        // is reset to -1, a plain start. Without this, the signature screen's result would come
        // back here and be lost once this screen finishes. A negative code already asks for no
        // result, so it passes through unchanged.
        if (requestCode >= 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            requestCode = -1;
        }
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }
}
