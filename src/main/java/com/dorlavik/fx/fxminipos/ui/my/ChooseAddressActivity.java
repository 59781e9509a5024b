/*
 * Shows a list of "id:name" strings passed in the launching intent and returns the tapped entry to
 * the caller. chooseBankActivity starts this screen for a result with request code 233. initView
 * builds a vertical list over that array through BankAdapter. Each row's click listener puts the
 * entry's id and name into a result intent as subBankId and subBankName, then finishes. A row's
 * name and id share one index in two parallel arrays.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class ChooseAddressActivity extends BaseActivity {
    private SuperRecyclerView mSuperRecyclerView;
    private int level = 1;

    /**
     * 选择地址
     */
    public static void chooseBankActivity(BaseActivity context, String[] banks) {
        Intent intent = new Intent(context, ChooseAddressActivity.class);
        intent.putExtra("address", banks);
        // The caller receives the selection in onActivityResult under request code 233, so its
        // check must use the same number.
        context.startActivityForResult(intent, 233);
    }

    private int current = 0;

    @Override
    protected
    @Nullable
    int contentView() {
        // Returns 0 instead of a layout resource; the list view comes from loadByFrame in
        // initView.
        return 0;
    }

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.RECYCLER);
        // The frame loaded for FRAME_TYPE.RECYCLER is cast to SuperRecyclerView, so it must be one
        // for this cast to succeed.
        mSuperRecyclerView = (SuperRecyclerView) mActivtyFrame;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(layoutManager);
        mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(0x00000000)
                .size(1).build());
        // The array comes from the "address" extra set by chooseBankActivity and is split once
        // here.
        mSuperRecyclerView.setAdapter(new BankAdapter(getIntent().getStringArrayExtra("address")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
    }

    private class BankAdapter extends RecyclerView.Adapter<BankAdapter.TextViewHolder> {
        int padding = 0;
        String[] mBankNames;
        String[] mBankIDs;

        public BankAdapter(List<String> banks) {
            // 12 density units converted to pixels and truncated, e.g. 12 × 2.0 = 24 px, used for
            // the left, top and bottom padding of each row.
            padding = (int) (12 * CommonUtil.getDensity(ChooseAddressActivity.this));
            int lenth = banks.size();
            mBankNames = new String[lenth];
            mBankIDs = new String[lenth];
            for (int i = 0; i < lenth; i++) {
                // Each entry is split on ':' into id (part 0) and name (part 1), so "101:Main
                // Street" gives id "101" and name "Main Street". Text after a second colon is
                // dropped, and an entry without a colon throws ArrayIndexOutOfBoundsException on
                // temp[1].
                String[] temp = banks.get(i).split(":");
                mBankNames[i] = temp[1];
                mBankIDs[i] = temp[0];
            }
        }

        public BankAdapter(String[] banks) {
            padding = (int) (12 * CommonUtil.getDensity(ChooseAddressActivity.this));
            int lenth = banks.length;
            mBankNames = new String[lenth];
            mBankIDs = new String[lenth];
            for (int i = 0; i < lenth; i++) {
                String[] temp = banks[i].split(":");
                mBankNames[i] = temp[1];
                mBankIDs[i] = temp[0];
            }
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView convertView = new TextView(ChooseAddressActivity.this);
            convertView.setSingleLine(true);
            convertView.setPadding(padding, padding, 0, padding);
            return new TextViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            // The background is set in both branches because row views are recycled; a view reused
            // from the first row would otherwise keep its highlight colour.
            if (position == 0) {
                holder.itemView.setBackgroundColor(0x23636161);
            } else {
                holder.itemView.setBackgroundColor(0x00000000);
            }
            ((TextView) holder.itemView).setText(mBankNames[position]);
        }

        @Override
        public int getItemCount() {
            return mBankNames == null ? 0 : mBankNames.length;
        }

        class TextViewHolder extends RecyclerView.ViewHolder {

            public TextViewHolder(TextView itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (current == 0) {
                            mSuperRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                        // The launching intent is replaced by a fresh Intent whenever it exists,
                        // so the result carries only the two extras set below.
                        Intent intent = getIntent();
                        if (intent != null) {
                            intent = new Intent();
                        }
                        // getLayoutPosition indexes the same arrays the row was bound from, so the
                        // id and name come from one entry.
                        intent.putExtra("subBankId", mBankIDs[getLayoutPosition()]);
                        intent.putExtra("subBankName", mBankNames[getLayoutPosition()]);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }

}
