/*
 * Collects a name and an id number for a card whose cardasn and tradeId arrive as Intent extras,
 * then posts them to the authAndSettle method. On success it returns RESULT_OK to the caller under
 * REQUEST_AUTHCARD. Either static starter fills the two extras that onCreate reads back, and
 * onCreate finishes at once when AppCookie holds no user. A click shows a progress dialog, and
 * each result callback dismisses it before it reports the failure status or finishes the screen.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.PreferenceCellView;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class AuthCardActivity extends BaseActivity {

    /**
     * Request code both starters pass to startActivityForResult; a caller matches
     * onActivityResult's requestCode against it to pick out this screen's result.
     */
    public static final int REQUEST_AUTHCARD = 323;

    @Bind(R.id.authcard_scv_cardasn)
    PreferenceCellView authcardScvCardasn;
    @Bind(R.id.authcard_ecv_idname)
    EditCellView authcardEcvIdname;
    @Bind(R.id.authcard_ecv_idno)
    EditCellView authcardEcvIdno;
    @Bind(R.id.authcard_scv_phone)
    EditCellView authcardEcvPhone;
    @Bind(R.id.authcard_btn_auth)
    Button authcardBtnAuth;

    /**
     * The extra keys must match the getStringExtra calls in onCreate. tradeId is stored without
     * checks and later goes straight into the request body.
     */
    public static void startAuthCardForResult(Activity activity, String tradeId, String cardasn) {
        Intent intent = new Intent(activity, AuthCardActivity.class);
        intent.putExtra("cardasn", cardasn);
        intent.putExtra("tradeId", tradeId);
        activity.startActivityForResult(intent, REQUEST_AUTHCARD);
    }

    /**
     * Works like the Activity overload, but the result is delivered to the fragment's own
     * onActivityResult rather than its activity's.
     */
    public static void startAuthCardForResult(Fragment fragment, String tradeId, String cardasn) {
        Intent intent = new Intent(fragment.getActivity(), AuthCardActivity.class);
        intent.putExtra("cardasn", cardasn);
        intent.putExtra("tradeId", tradeId);
        fragment.startActivityForResult(intent, REQUEST_AUTHCARD);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_authcard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        showBack();
        // Without a logged-in user no listener is attached, so the screen finishes before it reads
        // any extras.
        UserInfo userInfo = AppCookie.getInstance().getUserInfo();
        if (userInfo == null) {
            finish();
            return;
        }
        // Read once here and declared final so the anonymous click listener can capture it.
        final String tradeId = getIntent().getStringExtra("tradeId");
        authcardScvCardasn.setText(getIntent().getStringExtra("cardasn"));
        authcardBtnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cell texts are read at click time, so edits made after the screen opens are
                // the ones sent. A capacity of 3 fits the three keys put below.
                HashMap<String, Object> reqbody = new HashMap<>(3);
                reqbody.put("tradeId", tradeId);
                reqbody.put("idno", authcardEcvIdno.getUetText());
                reqbody.put("name", authcardEcvIdname.getUetText());
                showProgressDialog(R.string.loading);
                // bindToLifecycle ties the subscription to this activity's lifecycle, and
                // observeOn moves the callbacks onto the main thread, where the dialog and finish
                // calls have to run.
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("authAndSettle", reqbody, TAG) {
                }).compose(AuthCardActivity.this.<Response<Object>>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<Object>() {
                            @Override
                            public void onResponseFailed(Response<Object> t) {
                                cancelProgessDialog();
                                notifyCustomStatus(t);

                            }

                            @Override
                            public void onResponseSuccess(Object t) {
                                cancelProgessDialog();
                                // The launching Intent, which still carries its cardasn and
                                // tradeId extras, is handed back as the result data.
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            }
                        });

            }
        });
    }


}
