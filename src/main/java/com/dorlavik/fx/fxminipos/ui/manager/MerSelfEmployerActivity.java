/*
 * Hosts the merchant-information flow as two fragment steps placed in activity_frame. initView
 * picks the starting step from the "photo" extra. A list containing "sc" jumps to step two with a
 * bundle carrying mobile, posNum, and hasBank set when the list also contains "yhk". Any other
 * list, or none, starts at step one. snapNext fills in the remaining arguments, and the activity
 * finishes if a launch under MecBindBankActivity.INDBANK comes back not OK.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;

import java.util.ArrayList;

public class MerSelfEmployerActivity extends BaseActivity {
    private SelfEmployer1Fragment mSelfEmployer1Fragment;
    private SelfEmployer2Fragment mSelfEmployer2Fragment;

    /**
     * photos may be null, as MecBindBankActivity passes, and initView then shows step one.
     * haveBank only reaches step two through snapNext.
     */
    public static void showMerSelfEmployerActivityForPic(Context cnt, String phone, String posNum, ArrayList<String> photos, boolean haveBank) {
        Intent intent = new Intent(cnt, MerSelfEmployerActivity.class);
        intent.putExtra("mobile", phone);
        intent.putExtra("posNum", posNum);
        intent.putExtra("hasBank", haveBank);
        intent.putExtra("photo", photos);
        cnt.startActivity(intent);
    }

    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.FRAME);
        showBack();
        ArrayList<String> photo = getIntent().getStringArrayListExtra("photo");
        // Both checks go through contains, so the list order does not matter and a null list skips
        // straight to step one.
        if (photo != null && photo.contains("sc")) {
            Bundle bb = new Bundle();
            if (photo.contains("yhk")) {
                bb.putBoolean("hasBank", true);
            }
            bb.putString("mobile", getIntent().getStringExtra("mobile"));
            bb.putString("posNum", getIntent().getStringExtra("posNum"));
            setTitle("补充资料");
            // addBack is false here, so step two becomes the first fragment with no back-stack
            // entry to pop.
            snapNext(bb, false);
        } else {
            snapInfo();
        }

    }

    /**
     * Step one is built from the intent's mobile and posNum and replaces anything in the frame
     * under tag "1step".
     */
    public void snapInfo() {
        mSelfEmployer1Fragment = SelfEmployer1Fragment.getInstance(getIntent().getStringExtra("mobile"), getIntent().getStringExtra("posNum"));
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_frame, mSelfEmployer1Fragment, "1step");
        transaction.commit();
    }

    /**
     * A non-null bundle gets "photo" and "hasBank" from the intent. A true value already set
     * from "yhk" is kept.
     */
    public void snapNext(Bundle bb, boolean addBack) {
        // A new step-two fragment is created on each call. A null bundle is passed through
        // unchanged as null arguments.
        mSelfEmployer2Fragment = new SelfEmployer2Fragment();
        if (bb != null) {
            bb.putStringArrayList("photo", getIntent().getStringArrayListExtra("photo"));
            bb.putBoolean("hasBank", bb.getBoolean("hasBank", false) || getIntent().getBooleanExtra("hasBank", false));
        }
        mSelfEmployer2Fragment.setArguments(bb);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_frame, mSelfEmployer2Fragment, "2step");
        // With addBack true the replace goes on the back stack as "1step", so Back reverses it and
        // shows step one again.
        if (addBack) {
            transaction.addToBackStack("1step");
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MecBindBankActivity.INDBANK && resultCode != RESULT_OK) {
            // 绑定卡未成功则关闭页面
            finish();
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
