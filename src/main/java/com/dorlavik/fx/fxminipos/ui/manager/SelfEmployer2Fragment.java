/*
 * Collects identity, bank card and shop photos for a self-service merchant application and submits
 * them with the form data held in the arguments. onActivityCreated gives each PhotoImageCellView
 * the parameter name it uploads under, hides the card cell when hasBank is set, and marks the
 * cells named in the photo list as already on the server. The checkbox switches merchant mode,
 * which shows the door, licence and cashier cells. On complete, commit turns the arguments into
 * parameters and adds each needed photo's server path through addFile. It posts the result as
 * appNewMec; on success it records registration in AppCookie and closes the activity.
 */
package com.dorlavik.fx.fxminipos.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.Log;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.PhotoImageCellView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * @Desc: 自注册商户界面
 */
public class SelfEmployer2Fragment extends BaseFragment {
    /**
     * Passed to MethodTypeReference with each request, alongside the method name and the parameter
     * map.
     */
    public static final String TAG = "SelfEmployer2Fragment";

    //正面(用户),反面(用户),正面(手持),门头照片(商户)/营业执照(商户),收银台照片(商户),银行卡照片
    @Bind(R.id.self_emeployer_picv_font)
    PhotoImageCellView selfEmeployerPicvFont;
    @Bind(R.id.self_emeployer_picv_back)
    PhotoImageCellView selfEmeployerPicvBack;
    @Bind(R.id.self_emeployer_picv_hand)
    PhotoImageCellView selfEmeployerPicvHand;
    @Bind(R.id.self_emeployer_picv_door)
    PhotoImageCellView selfEmeployerPicvDoor;
    @Bind(R.id.self_emeployer_picv_blisense)
    PhotoImageCellView selfEmeployerPicvBlisense;
    @Bind(R.id.self_emeployer_picv_cashier)
    PhotoImageCellView selfEmeployerPicvCashier;

    @Bind(R.id.self_emeployer_bnt_complete)
    Button selfEmeployerBntComplete;
    @Bind(R.id.self_emeployer_checkbox)
    CheckBox selfEmeployerCheckbox;
    @Bind(R.id.self_emeployer_pcvcard)
    PhotoImageCellView selfEmeployerPcvcard;


    public SelfEmployer2Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_merchant2, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on, the visibility of the merchant-only cells follows the checkbox. The
        // listener fires only on changes, so until the first change those cells keep whatever
        // visibility the layout gives them.
        selfEmeployerCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMerchantMode(isChecked);
            }
        });

        //设置各照片上传时使用的参数名
        selfEmeployerPcvcard.setTag(this, "yhk");
        selfEmeployerPicvFont.setTag(this, "zm");
        selfEmeployerPicvBack.setTag(this, "fm");
        selfEmeployerPicvHand.setTag(this, "sc");
        selfEmeployerPicvDoor.setTag(this, "mm");
        selfEmeployerPicvBlisense.setTag(this, "yyzz");
        selfEmeployerPicvCashier.setTag(this, "sy");

        if (getArguments() != null) {
            // A hidden card cell drops out of commit's checks twice over: commit skips it when
            // hasBank is true, and addFile ignores any cell that is not VISIBLE.
            if (true == getArguments().getBoolean("hasBank")) {
                //该商户已填写银行卡信息,那么就不用填写
                selfEmeployerPcvcard.setVisibility(View.GONE);
            }
            // The photo argument lists tag names already stored on the server. Each matching cell
            // is flagged with setServerHasUpload, so addFile leaves it out and commit does not ask
            // for it again. Names matching no case are ignored, and a null list leaves every cell
            // unflagged.
            ArrayList<String> mUploadedKeys = getArguments().getStringArrayList("photo");
            if (null != mUploadedKeys) {
                for (String key : mUploadedKeys) {
                    switch (key) {
                        case "zm":
                            selfEmeployerPicvFont.setServerHasUpload();
                            break;
                        case "fm":
                            selfEmeployerPicvBack.setServerHasUpload();
                            break;
                        case "sc":
                            selfEmeployerPicvHand.setServerHasUpload();
                            break;
                        case "mm":
                            selfEmeployerPicvDoor.setServerHasUpload();
                            break;
                        case "yyzz":
                            selfEmeployerPicvBlisense.setServerHasUpload();
                            break;
                        case "sy":
                            selfEmeployerPicvCashier.setServerHasUpload();
                            break;
                        case "yhk":
                            selfEmeployerPcvcard.setServerHasUpload();
                            break;
                    }
                }
            }
        }
    }

    /**
     * 设置对方是否商家
     *
     * @param merchant
     */
    private void setMerchantMode(boolean merchant) {
        //如果对方是商户则显示'门头''营业执照'照片
        selfEmeployerPicvDoor.setVisibility(merchant ? View.VISIBLE : View.GONE);
        // GONE removes these cells from layout and from commit's requirements, because addFile
        // treats any cell that is not VISIBLE as needing nothing.
        selfEmeployerPicvBlisense.setVisibility(merchant ? View.VISIBLE : View.GONE);

        //如果对方是商户,则也显示收银台的照片
        selfEmeployerPicvCashier.setVisibility(merchant ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped. Every photo cell receives the result whatever
        // the requestCode, and each cell's own onActivityResult decides whether to act on it.
        if (Activity.RESULT_OK == resultCode) {
            selfEmeployerPicvFont.onActivityResult(requestCode, resultCode, data);
            selfEmeployerPicvBack.onActivityResult(requestCode, resultCode, data);
            selfEmeployerPicvHand.onActivityResult(requestCode, resultCode, data);
            selfEmeployerPicvDoor.onActivityResult(requestCode, resultCode, data);
            selfEmeployerPicvBlisense.onActivityResult(requestCode, resultCode, data);
            selfEmeployerPicvCashier.onActivityResult(requestCode, resultCode, data);
            selfEmeployerPcvcard.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cells' onDestroy calls come before unbind, while the fields still point at the
        // cells; after unbind they are null.
        selfEmeployerPicvFont.onDestroy();
        selfEmeployerPicvBack.onDestroy();
        selfEmeployerPicvHand.onDestroy();
        selfEmeployerPicvDoor.onDestroy();
        selfEmeployerPicvBlisense.onDestroy();
        selfEmeployerPicvCashier.onDestroy();
        selfEmeployerPcvcard.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * The complete button is the only id handled here, and it starts commit.
     */
    @OnClick({R.id.self_emeployer_bnt_complete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_emeployer_bnt_complete: {
                commit();
            }
            break;
        }
    }

    /**
     * 添加文件到HashMap
     *
     * @param files
     * @param imageView
     * @return
     */
    private boolean addFile(HashMap<String, String> files, PhotoImageCellView imageView) {
        // Returns true when the cell needs nothing because it is already on the server or not
        // VISIBLE. Otherwise the result is true only when both the tag and the server path are
        // non-empty, and then the pair is put into files. For example, a visible front cell tagged
        // zm with no server path yet returns false and adds nothing.
        boolean result = true;
        if (!imageView.isServerHasUpload() && imageView.getVisibility() == View.VISIBLE) {
            String key = imageView.getTag();
            String value = imageView.getServerPath();
            Log.d("addFile:" + key + "---" + value);
            // TextUtils.isEmpty treats null and an empty string alike, so a cell with no path yet
            // fails this test.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                files.put(key, value);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 提交商户信息
     */
    private void commit() {
        // The arguments are the only source of the text fields; with null arguments commit neither
        // sends anything nor shows a message.
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<String> escapeKeys = new ArrayList<>(1);
            escapeKeys.add("photo");
            escapeKeys.add("hasBank");
            // photo and hasBank are listed as keys to leave out when
            // CommonUtil.parseBundleToHashMapEscapeKey builds the parameter map. mecType is then
            // set to 2 when the merchant box is ticked and to 1 otherwise.
            HashMap<String, String> params = CommonUtil.parseBundleToHashMapEscapeKey(bundle, escapeKeys);
            //从arguments传递过来
            //'photo/posNum/mobile/businessCity/businessAddress/hasBank/businessName'
            //业务标志
            params.put("mecType", selfEmeployerCheckbox.isChecked() ? "2" : "1");

            //附带附件
            HashMap<String, String> files = new HashMap<>();
            //下面几个必带
            if (addFile(files, selfEmeployerPicvFont) &&
                    addFile(files, selfEmeployerPicvBack) && addFile(files, selfEmeployerPicvHand) &&
                    (bundle.getBoolean("hasBank") || addFile(files, selfEmeployerPcvcard))
                    //以下几个照片仅商户必带
                    && (!selfEmeployerCheckbox.isChecked() || (addFile(files, selfEmeployerPicvDoor) &&
                    addFile(files, selfEmeployerPicvBlisense) &&
                    addFile(files, selfEmeployerPicvCashier)))) {
                // Reached only if the front, back and hand photos are ready, the card photo is
                // ready or hasBank is true, and, in merchant mode, the door, licence and cashier
                // photos are ready. The parameters are added after the photos, so a parameter
                // sharing a key with a photo tag replaces that path.
                files.putAll(params);

                // The progress dialog is dismissed in both callbacks below, so each outcome clears
                // it.
                showProgressDialog("申请商户中...", true, false);
                // Posts the merged map as method appNewMec. bindToLifecycle ties the subscription
                // to the fragment's lifecycle, and observeOn delivers the callbacks on the main
                // thread, where they update the UI.
                FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("appNewMec", files, TAG) {
                })
                        .compose(this.<Response<Object>>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseObserver<Object>() {
                            @Override
                            public void onResponseFailed(Response<Object> t) {
                                cancelProgessDialog();
                                // On failure the screen stays open, so the user can press complete
                                // again; notifyCustomStatus reports the failed response.
                                notifyCustomStatus(t);
                            }

                            @Override
                            public void onResponseSuccess(Object result) {
                                cancelProgessDialog();
                                // The registered flag is set before the toast and before the
                                // hosting activity is finished.
                                AppCookie.getInstance().setRegistered();//已申请成功
                                showToast("申请成功,请等待系统审核 ");
                                getActivity().finish();
                            }
                        });
            } else {
                // Shown when any required photo lacks a tag or a server path; in that case nothing
                // is sent.
                showToast("先拍取证件照片并上传");
            }
        }
    }
}
