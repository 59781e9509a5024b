/*
 * Hosts the two-step self-service application in one frame: initView shows SelfEmployer1Fragment,
 * and snapNext swaps in SelfEmployer2Fragment with the Bundle gathered so far. When AppCookie
 * reports no settled card, the bank-binding activity opens on top. onActivityResult closes this
 * screen when request 1221 comes back without RESULT_OK.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;

/**
 * 自助申请 -- 主承载Activity
 */

public class SelfEmployerActivity extends BaseActivity {
    private SelfEmployer1Fragment mSelfEmployer1Fragment;
    private SelfEmployer2Fragment mSelfEmployer2Fragment;

    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.FRAME);

        if (AppCookie.getInstance().noSettledCard()) {
            BindBankActivity.showBindBankActivity(this, null, null, true);
        }

        // replace without addToBackStack makes step one the bottom entry, so Back from step one
        // leaves the activity.
        mSelfEmployer1Fragment = new SelfEmployer1Fragment();
        FragmentTransaction ft1 = getFragmentManager()
                .beginTransaction();
        ft1.replace(R.id.activity_frame, mSelfEmployer1Fragment, "1step");
        ft1.commit();

        showBack();
    }

    /**
     * Takes step one's Bundle, which becomes the arguments SelfEmployer2Fragment reads for
     * hasBank, photo and the request parameters. addToBackStack lets Back return to step one.
     */
    public void snapNext(final Bundle bundle) {
        mSelfEmployer2Fragment = new SelfEmployer2Fragment();
        mSelfEmployer2Fragment.setArguments(bundle);
        FragmentTransaction ft2 = getFragmentManager()
                .beginTransaction();
        ft2.replace(R.id.activity_frame, mSelfEmployer2Fragment, "2step");
        ft2.addToBackStack(null);
        ft2.commit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 绑卡页面未成功返回时关闭本页
        if(requestCode == 1221) {
            if(RESULT_OK != resultCode) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean shouldCheckPattern() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
