/*
 * Shows the merchants returned by findUserOrg, checks the current default one, and lets the user
 * change the default or follow a new merchant by scanning a code. initView seeds the list with the
 * build merchant from AppCookie and then requests the server list; createOrUpdateMerchant always
 * runs syncMerchant first, so the build merchant stays in the rows. Tapping an unchecked row calls
 * followMerchant, which stores the choice in AppCookie, sets RESULT_OK and broadcasts
 * "loginaction". A scanned URL is resolved with findOrgInfo and handed to AttachMerchantActivity
 * under request code 1212, and returning from it reloads the list.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.IntentIntegrator;
import com.google.zxing.IntentResult;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.merchant.AttachMerchantActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxScanIntegrator;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.CheckableImageView;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class MerchantChooserActivity extends BaseActivity {
    /**
     * Set true once a list passed to syncMerchant already contains the build merchant. While it is
     * false, choosing the build merchant first follows it on the server through FollowOrgByApp.
     */
    private boolean hasSync = false;
    private SuperRecyclerView mSuperRecyclerView;
    /**
     * Created on the first createOrUpdateMerchant call and reused after that, so later lists go
     * through updateMerchant.
     */
    private MerchantAdapter merchantAdapter;

    @Nullable
    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        // The cast below only holds if loadByFrame with RECYCLER leaves a SuperRecyclerView in
        // mActivtyFrame.
        loadByFrame(FRAME_TYPE.RECYCLER);
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Transparent dividers of size 2 with a 6dp margin give gaps between the rows rather than
        // visible lines.
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).margin(CommonUtil.dp2px(getApplicationContext(), 6)).color(Color.TRANSPARENT).size(2).build());
        // Starts from an empty list, so syncMerchant appends the build merchant and that row shows
        // before the network reply arrives. The adapter keeps this same list object and later
        // clears and refills it.
        List<MerChant> merChants = new ArrayList<>(1);
        createOrUpdateMerchant(merChants);
        getOnlineMerchant();
        showBack();
        // Text button 0 opens the code scanner, and its result comes back through the else branch
        // of onActivityResult.
        setTxtButton(0, "关注商户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FxScanIntegrator.startScan(MerchantChooserActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1212 is the request code used when AttachMerchantActivity is started below. On RESULT_OK
        // this activity also reports RESULT_OK and broadcasts "loginaction", and the list is
        // reloaded whatever the result was.
        if (requestCode == 1212) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginaction"));
            }
            getOnlineMerchant();
        } else {
            // Any other request code is treated as a scanner result; parseActivityResult returns
            // null when the request code is not the scanner's, and handling stops there.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String content = result.getContents();
                // Only http(s) contents that contain "merchantid" are accepted. For example, a URL
                // whose query has merchantid=123 sends merchantId 123 to findOrgInfo.
                if (result != null && !TextUtils.isEmpty(content) && (content.startsWith("http") || content.startsWith("https")) && content.contains("merchantid")) {
                    String merchantId = Uri.parse(content).getQueryParameter("merchantid");
                    Map<String, String> params = new HashMap<>(1);
                    params.put("merchantId", merchantId);
                    showProgressDialog("正在加载商户信息");
                    FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("findOrgInfo", params, TAG) {
                    }).compose(this.<Response<JSONObject>>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {
                        @Override
                        public void onResponseFailed(Response<JSONObject> response) {
                            cancelProgessDialog();
                            notifyCustomStatus(response);
                        }

                        @Override
                        public void onResponseSuccess(JSONObject merChantResponse) {
                            cancelProgessDialog();
                            Intent intent = new Intent(MerchantChooserActivity.this, AttachMerchantActivity.class);
                            MerChant merChant = new MerChant();
                            merChant.merchantId = merChantResponse.getString("merchantId");
                            merChant.orgName = merChantResponse.getString("orgName");
                            merChant.description = merChantResponse.getString("description");
                            intent.putExtra("merchant", merChant);
                            intent.putExtra("attached", merChantResponse.getBooleanValue("followFlg"));
                            startActivityForResult(intent, 1212);
                        }
                    });
                }
            }
        }
    }

    /**
     * Appends the build merchant if it is missing, then either creates the adapter on first use or
     * swaps the rows of the existing one.
     */
    private void createOrUpdateMerchant(List<MerChant> merchants) {
        syncMerchant(merchants);
        if (merchantAdapter == null) {
            merchantAdapter = new MerchantAdapter(this, merchants);
            mSuperRecyclerView.setAdapter(merchantAdapter);
        } else {
            merchantAdapter.updateMerchant(merchants);
        }
    }

    /**
     * Searches the list for the build merchant's ID. If it is found, hasSync is set and the list
     * is left untouched; otherwise the build merchant is appended in place. For example, a server
     * list [A, B] without it becomes [A, B, build].
     */
    public void syncMerchant(List<MerChant> merchants) {
        MerChant buildMerchant = AppCookie.getInstance().getBuildMerchant();
        for (MerChant merchant : merchants) {
            if (merchant.getMerChantID().equals(buildMerchant.getMerChantID())) {
                hasSync = true;
                return;
            }
        }
        merchants.add(buildMerchant);
    }

    /**
     * Fetches the merchant list with findUserOrg. bindToLifecycle ties the subscription to this
     * activity, and the result is delivered on the main thread, where the adapter is updated.
     */
    private void getOnlineMerchant() {
        FxUtil.doPostHttpOvservable(new MethodTypeReference<List<MerChant>>("findUserOrg", null, TAG) {
        }).compose(this.<Response<List<MerChant>>>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<List<MerChant>>() {

            // Failures are ignored, so the rows already shown stay as they are.
            @Override
            public void onResponseFailed(Response<List<MerChant>> response) {

            }

            @Override
            public void onResponseSuccess(List<MerChant> merChants) {
                createOrUpdateMerchant(merChants);
            }
        });
    }

    /**
     * Holds the rows and the default merchant ID that decides which row is checked.
     * mDefaultMerchantID is reread from AppCookie on construction and on every update, and it is
     * overwritten when a row is chosen.
     */
    class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.MerchantHolder> {
        private List<MerChant> mMemberCardList;
        private LayoutInflater mLayoutInflater;
        private String mDefaultMerchantID;

        public MerchantAdapter(Context cnt, List<MerChant> merchants) {
            mMemberCardList = merchants;
            mLayoutInflater = LayoutInflater.from(cnt);
            mDefaultMerchantID = AppCookie.getInstance().getDefaultMerchantId();
        }

        /**
         * Refills the existing list object in place instead of replacing the reference, then
         * redraws all rows so the checks follow the new default.
         */
        public void updateMerchant(List<MerChant> merchants) {
            mDefaultMerchantID = AppCookie.getInstance().getDefaultMerchantId();
            if (mMemberCardList != null) {
                mMemberCardList.clear();
                mMemberCardList.addAll(merchants);
            } else {
                mMemberCardList = merchants;
            }
            notifyDataSetChanged();
        }

        @Override
        public MerchantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MerchantHolder(mLayoutInflater.inflate(R.layout.item_merchant, parent, false));
        }

        @Override
        public void onBindViewHolder(MerchantHolder holder, int position) {
            holder.setData(mMemberCardList.get(position), mDefaultMerchantID);
        }

        @Override
        public int getItemCount() {
            return mMemberCardList == null ? 0 : mMemberCardList.size();
        }

        /**
         * Makes merChant the default. Only the build merchant, while hasSync is false, needs the
         * FollowOrgByApp call first; the MerChant the server returns then becomes the default. Any
         * other choice is applied locally at once. Both paths store the default in AppCookie,
         * refresh all checks, set RESULT_OK and broadcast "loginaction".
         */
        private void followMerchant(MerChant merChant) {
            if (!hasSync && merChant.getMerChantID().equals(AppCookie.getInstance().getBuildMerchant().getMerChantID())) {//关注
                Map<String, String> params = new HashMap<>(1);
                params.put("issuerOrgNo", merChant.getMerChantID());
                showProgressDialog(R.string.loading);
                FxUtil.doPostHttpOvservable(new MethodTypeReference<MerChant>("FollowOrgByApp", params, TAG) {
                }).compose(MerchantChooserActivity.this.<Response<MerChant>>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<MerChant>() {
                    @Override
                    public void onResponseFailed(Response<MerChant> response) {
                        MerchantChooserActivity.this.cancelProgessDialog();
                        MerchantChooserActivity.this.notifyCustomStatus(response);
                    }

                    @Override
                    public void onResponseSuccess(MerChant merChant) {
                        MerchantChooserActivity.this.cancelProgessDialog();
                        // The default becomes the MerChant returned by the server, not the tapped
                        // one.
                        mDefaultMerchantID = merChant.getMerChantID();
                        AppCookie.getInstance().initDefaultMerchant(merChant);
                        notifyDataSetChanged();
                        MerchantChooserActivity.this.setResult(RESULT_OK);
                        LocalBroadcastManager.getInstance(MerchantChooserActivity.this).sendBroadcast(new Intent("loginaction"));
                    }
                });
            } else {
                mDefaultMerchantID = merChant.getMerChantID();
                AppCookie.getInstance().initDefaultMerchant(merChant);
                notifyDataSetChanged();
                MerchantChooserActivity.this.setResult(RESULT_OK);
                LocalBroadcastManager.getInstance(MerchantChooserActivity.this).sendBroadcast(new Intent("loginaction"));
            }
        }

        class MerchantHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.merchant_chk)
            CheckableImageView merchantChk;
            @Bind(R.id.merchant_txt_name)
            TextView merchantTxtName;
            @Bind(R.id.merchant_txt_id)
            TextView merchantTxtId;
            @Bind(R.id.merchant_img_head)
            ImageView merchantImgHead;

            public MerchantHolder(View itemView) {
                super(itemView);
                // ButterKnife.bind fills the @Bind fields through the generated ViewBinder, which
                // the click listener below needs before it reads merchantChk.
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already checked does nothing. getLayoutPosition
                        // picks the list entry currently shown in this row.
                        if (!merchantChk.isChecked()) {
                            MerChant merChant = mMemberCardList.get(getLayoutPosition());
                            followMerchant(merChant);
                        }
                    }
                });
            }

            /**
             * Checks the row whose merchantId equals defaultid. Picasso loads the logo URL built
             * from the merchant ID, shows default_ico until the image arrives, and fits the image
             * to the view.
             */
            public void setData(MerChant card, String defaultid) {
                merchantTxtName.setText(card.orgName);
                merchantTxtId.setText(card.getMerChantID());
                merchantChk.setChecked(card.merchantId.equals(defaultid));
                Picasso.with(getApplicationContext()).load(FxUtil.formatMerchantUrl(card.merchantId))
                        .placeholder(R.mipmap.default_ico).fit()
                        .into(merchantImgHead);
            }
        }
    }
}
