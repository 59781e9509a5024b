/*
 * Shows a list of merchants, each row with an icon, a name and a contact phone; tapping a row
 * opens the phone dialer. initView sets up the recycler and shows the default merchant from
 * AppCookie at once, then requests the online list. Both lists go through createOrUpdateMerchant,
 * which creates the adapter on the first call and afterwards replaces the adapter's list contents.
 * The online request is tied to the activity lifecycle and delivers on the main thread, so the
 * adapter is only touched there.
 */
package com.dorlavik.fx.fxminipos.ui.merchant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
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

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.squareup.picasso.Picasso;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Describle:商家列表
 */
public class MerchantServiceActivity extends BaseActivity {

    private MerchantAdapter merchantAdapter;
    private SuperRecyclerView mSuperRecyclerView;

    @Override
    @Nullable
    protected int contentView() {
        // Returns 0 because the screen's content comes from loadByFrame in initView, not from a
        // layout resource.
        return 0;
    }

    @Override
    protected void initView() {
        loadByFrame(BaseActivity.FRAME_TYPE.RECYCLER);
        // The frame loaded for the RECYCLER type is cast to SuperRecyclerView, so that type must
        // produce one.
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;

        mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Transparent dividers of size 2 with a 6-dp margin act only as spacing between rows.
        mSuperRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .margin(CommonUtil.dp2px(getApplicationContext(), 6)).
                        color(Color.TRANSPARENT).size(2).
                        build());

        //展示一个默认的商户
        List<MerChant> merChants = new ArrayList<>(1);
        // The default merchant is shown before the network reply arrives, so the list is not empty
        // in the meantime; this list object becomes the adapter's own list.
        merChants.add(AppCookie.getInstance().getDefaultMerchant());
        createOrUpdateMerchant(merChants);

        getOnlineMerchant();
        showBack();
    }

    /**
     * On the first call the passed list is handed to a new adapter. Later calls copy into that
     * list, e.g. the one-item default list becomes the online list of 4 merchants, so the default
     * entry stays only if the server returns it.
     */
    private void createOrUpdateMerchant(List<MerChant> merchants) {
        if (merchantAdapter == null) {
            merchantAdapter = new MerchantAdapter(this, merchants);
            mSuperRecyclerView.setAdapter(merchantAdapter);
        } else {
            merchantAdapter.updateMerchant(merchants);
        }
    }

    private void getOnlineMerchant() {
        // Calls findUserOrg with no parameters. A failed reply leaves the default merchant on
        // screen, since onResponseFailed does nothing.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<List<MerChant>>("findUserOrg", null, TAG) {
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<List<MerChant>>() {
            @Override
            public void onResponseSuccess(List<MerChant> merChants) {
                createOrUpdateMerchant(merChants);
            }

            @Override
            public void onResponseFailed(Response<List<MerChant>> t) {

            }
        });
    }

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
         * Clears and refills the existing list instead of swapping references, so the list given
         * at construction is modified in place; notifyDataSetChanged then redraws every row.
         */
        public void updateMerchant(List<MerChant> merchants) {
            if (mMemberCardList != null) {
                mMemberCardList.clear();
                mMemberCardList.addAll(merchants);
            } else mMemberCardList = merchants;

            notifyDataSetChanged();
        }


        @Override
        public MerchantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MerchantHolder(mLayoutInflater.inflate(R.layout.item_merchantservice, parent, false));
        }

        @Override
        public void onBindViewHolder(MerchantHolder holder, int position) {
            holder.setData(mMemberCardList.get(position), mDefaultMerchantID);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return mMemberCardList == null ? 0 : mMemberCardList.size();
        }

        class MerchantHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.merchantservice_img_head)
            ImageView merchantserviceImgHead;
            @Bind(R.id.merchantservice_txt_name)
            TextView merchantserviceTxtName;
            @Bind(R.id.merchantservice_txt_phone)
            TextView merchantserviceTxtPhone;

            public MerchantHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read at click time, so the merchant currently in the
                        // tapped row is used even after the list was refreshed.
                        String callPhone = mMemberCardList.get(getLayoutPosition()).contactTel;
                        if (TextUtils.isEmpty(callPhone)) {
                            showToast("商户无号码");
                        } else {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhone));
                            startActivity(intent);
                        }
                    }
                });
            }

            /**
             * Sets the row's name and phone text. Picasso then loads the icon from a URL built
             * from the merchant id, shows the launcher icon until it arrives, and fit() sizes the
             * image to the ImageView.
             */
            public void setData(MerChant card, String defaultid) {
                merchantserviceTxtName.setText(card.orgName);
                merchantserviceTxtPhone.setText(card.contactTel);
                //加载商户图标
                Picasso.with(MerchantServiceActivity.this.getApplicationContext()).load(FxUtil.formatMerchantUrl(card.merchantId)).placeholder(R.mipmap.ic_launcher).fit().into(merchantserviceImgHead);
            }
        }
    }
}
