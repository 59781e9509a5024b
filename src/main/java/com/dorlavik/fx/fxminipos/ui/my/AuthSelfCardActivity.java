/*
 * Lets the logged-in user authenticate a card of their own. The name and id number cells show the
 * stored user's values, the user enters a card number, and a click posts all three to
 * authSelfCard. On success it sets RESULT_OK, calls setHasTrade on the cookie, shows a toast and
 * finishes. On failure it dismisses the dialog and reports the response status.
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

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class AuthSelfCardActivity extends BaseActivity {

    /**
     * Differs from AuthCardActivity.REQUEST_AUTHCARD, so a caller that launches both screens can
     * tell their results apart.
     */
    public static final int REQUEST_AUTHCARD = 3223;

    @Bind(R.id.authselfcard_scv_cardasn)
    EditCellView authselfcardScvCardasn;
    @Bind(R.id.authselfcard_ecv_idname)
    EditCellView authselfcardEcvIdname;
    @Bind(R.id.authselfcard_ecv_idno)
    EditCellView authselfcardEcvIdno;
    @Bind(R.id.authcard_btn_auth)
    Button authcardBtnAuth;


    /**
     * No extras are put, because everything the screen shows comes from AppCookie's user info.
     */
    public static void startAuthSelfCardForResult(Activity activity) {
        Intent intent = new Intent(activity, AuthSelfCardActivity.class);
        activity.startActivityForResult(intent, REQUEST_AUTHCARD);
    }

    public static void startAuthSelfCardForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AuthSelfCardActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_authselfcard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();

        // The user info supplies the name and id number shown below, so without it the screen
        // finishes instead of showing empty cells.
        UserInfo userInfo = AppCookie.getInstance().getUserInfo();
        if (userInfo == null) {
            finish();
            return;
        }
        // The first cell is put into bank number mode; the next two cells get the user's realName
        // and idno through setShowContentDisable.
        authselfcardScvCardasn.setBankNoMode(true);
        authselfcardEcvIdname.setShowContentDisable(userInfo.realName);
        authselfcardEcvIdno.setShowContentDisable(userInfo.idno);

        authcardBtnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> reqbody = new HashMap<>(3);
                // The keys cardAsn, idno and name make up the authSelfCard body, and the capacity
                // of 3 fits exactly these three keys.
                reqbody.put("cardAsn", authselfcardScvCardasn.getUetText());
                reqbody.put("idno", authselfcardEcvIdno.getUetText());
                reqbody.put("name", authselfcardEcvIdname.getUetText());
                showProgressDialog(R.string.loading);
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("authSelfCard", reqbody, TAG) {
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<Object>() {
                            @Override
                            public void onResponseFailed(Response<Object> t) {
                                cancelProgessDialog();
                                notifyCustomStatus(t);

                            }

                            @Override
                            public void onResponseSuccess(Object t) {
                                cancelProgessDialog();
                                setResult(Activity.RESULT_OK, getIntent());
                                // setHasTrade runs before finish, so the cookie already holds the
                                // change by the time the caller handles the result.
                                AppCookie.getInstance().setHasTrade();
                                showToast("认证成功，已为您开启T＋0功能");
                                finish();
                            }
                        });

            }
        });
    }


}
