/*
 * Second step of the self-service application: it collects photos in PhotoImageCellView cells and
 * posts them with the fields carried over from the first step. The arguments Bundle drives it:
 * hasBank hides the card cell, photo lists the tags the server already holds, and every other key
 * becomes a request parameter. onActivityCreated tags each cell, and onActivityResult passes
 * results to the cells. When the complete button runs commit, addFile reads each cell back. On
 * success AppCookie is marked registered and the hosting activity finishes.
 */
package com.dorlavik.fx.fxminipos.ui.my;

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
 * 自助申请--补充信息
 */
public class SelfEmployer2Fragment extends BaseFragment {

    public static final String TAG = "SelfEmployer2Fragment";
    /**
     * Each cell is filled by the generated ViewBinder when onCreateView binds, and is null again
     * after onDestroyView unbinds.
     */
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

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_merchant2, container, false);
        // Binding here, before onActivityCreated, is what lets that method use the cells; the
        // matching unbind is at the end of onDestroyView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The three cells in setMerchantMode follow the checkbox. The listener fires only on
        // changes, so until the box is toggled their visibility is whatever the layout sets.
        selfEmeployerCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                setMerchantMode(isChecked);
            }
        });

        // The second argument is the cell's upload key. addFile uses it as the key in the request
        // map, and the photo list below matches against it, so all three places must use the same
        // strings.
        selfEmeployerPcvcard.setTag(this, "yhk");
        selfEmeployerPicvFont.setTag(this, "zm");
        selfEmeployerPicvBack.setTag(this, "fm");
        selfEmeployerPicvHand.setTag(this, "sc");
        selfEmeployerPicvDoor.setTag(this, "mm");
        selfEmeployerPicvBlisense.setTag(this, "yyzz");
        selfEmeployerPicvCashier.setTag(this, "sy");

        //已上传过的图片（Bundle中的 tag 列表）标记为已上传，不再重复上传
        if (getArguments() != null) {
            // When the bundle says a bank card is already bound, the card photo cell is hidden,
            // and commit() does not run addFile on it.
            if(true == getArguments().getBoolean("hasBank")) {
                selfEmeployerPcvcard.setVisibility(View.GONE);
            }
            // Keys that match none of the seven cases are ignored. A duplicate key just marks the
            // same cell twice.
            ArrayList<String> mUploadedKeys = getArguments().getStringArrayList("photo");
            if (mUploadedKeys != null) {
                for (String key : mUploadedKeys) {
                    switch (key) {
                        case "yhk":
                            selfEmeployerPcvcard.setServerHasUpload();
                            break;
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
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the same three cells whose photos commit requires only when the checkbox is
     * checked.
     */
    private void setMerchantMode(final boolean merchant) {
        selfEmeployerPicvDoor.setVisibility(merchant ? View.VISIBLE : View.GONE);
        selfEmeployerPicvBlisense.setVisibility(merchant ? View.VISIBLE : View.GONE);
        selfEmeployerPicvCashier.setVisibility(merchant ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded. Every cell receives the same call, so telling
        // results apart is left to PhotoImageCellView.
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
        // The cells are released before ButterKnife.unbind nulls the fields; in the reverse order
        // these calls would run on null.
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
     * A cell the server already has adds nothing and returns true. Any other cell needs a
     * non-empty tag and a non-empty server path; it then puts tag to path into files and returns
     * true, or otherwise returns false. Example: a cell tagged "zm" with an empty server path
     * returns false and leaves files unchanged.
     */
    private boolean addFile(HashMap<String, String> files, PhotoImageCellView picv) {
        boolean result = true;
        if (!picv.isServerHasUpload()) {
            String key = picv.getTag();
            String path = picv.getServerPath();
            Log.d("addFile:" + key + "---" + path);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(path)) {
                files.put(key, path);
            } else {
                result = false;
            }
        }
        return result;
    }

    private void commit() {
        // With no arguments commit does nothing, not even the toast.
        Bundle b = getArguments();
        if (null != b) {
            List<String> escapeKeys = new ArrayList<>(1);
            escapeKeys.add("photo");
            escapeKeys.add("hasBank");
            // photo and hasBank only steer this screen, so they are kept out of the parameters;
            // every other Bundle entry is sent.
            HashMap<String, String> params = CommonUtil.parseBundleToHashMapEscapeKey(b, escapeKeys);

            // mecType is "2" when the checkbox is checked and "1" otherwise.
            params.put("mecType", selfEmeployerCheckbox.isChecked() ? "2" : "1");

            HashMap<String, String> files = new HashMap<>();

            // && and || short-circuit, so checking stops at the first cell that returns false and
            // later cells are never added. The card cell is skipped when hasBank is true, and the
            // three shop cells count only when the checkbox is checked. Example: hasBank true, box
            // unchecked, and the front, back and hand cells each holding a tag and a server path,
            // none marked as already on the server, give a files map of three entries.
            if (addFile(files, selfEmeployerPicvFont) && addFile(files, selfEmeployerPicvBack) &&
                    addFile(files, selfEmeployerPicvHand) && (b.getBoolean("hasBank") || addFile(files, selfEmeployerPcvcard)) &&
                    (!selfEmeployerCheckbox.isChecked() || (addFile(files, selfEmeployerPicvDoor) &&
                            addFile(files, selfEmeployerPicvBlisense) &&
                            addFile(files, selfEmeployerPicvCashier)))) {
                // params are merged after the photos, so a Bundle key equal to a photo tag would
                // replace that photo's path.
                files.putAll(params);
                showProgressDialog("申请商户中...", true, false);
                // bindToLifecycle ties the request to this fragment's lifecycle, and observeOn
                // delivers the callbacks on the main thread, where the dialog, toast and finish
                // calls must run.
                FxUtil.doPostHttpOvservable(
                        (new MethodTypeReference<Object>("appNewMec", files, "SelfEmployer2Fragment") {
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
                                // The user is marked registered before the activity closes.
                                AppCookie.getInstance().setRegistered();
                                showToast("申请成功,请等待系统审核 ");
                                getActivity().finish();
                            }
                        });
            } else {
                showToast("先拍取证件照片并上传");
            }
        }

    }

    @OnClick(R.id.self_emeployer_bnt_complete)
    public void onClick(View v) {
        // Only the complete button is bound to this handler; other ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.self_emeployer_bnt_complete:
                commit();
                break;
        }
    }
}
