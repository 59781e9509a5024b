/*
 * Backs a RecyclerView list of bank cards kept in the inherited mDatas list, binding each CardBean
 * to a row that shows its icon, bank name, formatted number, debit or credit label and a flag for
 * the settlement card. updateSettledCard marks the card at one index as settled and clears the
 * mark on every other card. addCard either replaces a card with the same id or inserts a new card
 * at the top, and goes through updateSettledCard whenever the settled mark may move. Tapping a row
 * either hands the card back to the calling activity as its result (choose mode) or opens that
 * card's detail screen.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CardAdapter extends LoaderMoreAdapter<CardAdapter.CardViewHolder, CardBean> {

    /**
     * When true, a row tap returns the card with RESULT_OK and closes the activity instead of
     * opening details; only the three-argument constructor sets it.
     */
    private boolean choose = false;

    public CardAdapter(Context cnt, List<CardBean> datas) {
        super(cnt, datas);
    }

    public CardAdapter(Context cnt, List<CardBean> datas, boolean choose) {
        super(cnt, datas);
        this.choose = choose;
    }

    /**
     * An index outside the list clears every mark. Example: card 2 is settled and this is called
     * with 0, so card 0 becomes true and card 2 becomes false. A null list does nothing and sends
     * no notification.
     */
    public void updateSettledCard(int position) {
        if (mDatas != null) {
            int pos = mDatas.size();
            for (int i = 0; i < pos; i++) {
                CardBean cardBean = mDatas.get(i);
                if (position == i) {
                    if (!cardBean.isSettle) {
                        cardBean.isSettle = true;
                        mDatas.set(i, cardBean);
                    }
                } else {
                    if (cardBean.isSettle) {
                        cardBean.isSettle = false;
                        mDatas.set(i, cardBean);
                    }
                }
            }
            // Refreshes every row, because the old settled row and the new one can be anywhere in
            // the list.
            notifyDataSetChanged();
        }
    }

    /**
     * The int overload of List.remove deletes by index, and notifyItemRemoved animates only that
     * row.
     */
    public void removeCard(int pos) {
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    public void addCard(CardBean card) {
        int pos = getItemCount();
        for (int i = 0; i < pos; i++) {
            // A card whose id is already listed replaces the old entry in place, and that index is
            // then made the settled card.
            if (mDatas.get(i).id == card.id) {
                mDatas.set(i, card);
                updateSettledCard(i);
                return;
            }
        }
        // A new card always goes to the top. A settled one also needs the other marks cleared,
        // which means a full refresh; otherwise only the insertion at 0 is announced.
        mDatas.add(0, card);
        if (card.isSettle) updateSettledCard(0);
        else notifyItemInserted(0);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(
                R.layout.item_carditem, parent, false);
        CardViewHolder holder = new CardViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CardBean mCardBean = mDatas.get(position);
        // The generic bank icon shows while the image loads and stays if loading fails.
        Picasso.with(mInflater.getContext()).load(mCardBean.getIcon())
                .placeholder(R.mipmap.bank_icon_other)
                .into(holder.mImgIcon);
        holder.mLinFrame.setBackgroundResource(
                mCardBean.isDebit ? R.drawable.btn_main_blue_corner : R.drawable.btn_main_pink_corner);
        holder.mTxtCardName.setText(mCardBean.bankName);
        holder.mTxtCardNo.setText(CommonUtil.formatCardNo(mCardBean.cardAsn));
        // The label is chosen by isDebit: a debit card gets the first text and a credit card gets
        // the second.
        if (mCardBean.isDebit) holder.mTxtCardType.setText("储蓄卡");
        else holder.mTxtCardType.setText("信用卡");
        holder.mTxtDefaultFlag.setVisibility(mCardBean.isSettle ? View.VISIBLE : View.GONE);
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        TextView mTxtCardName;
        TextView mTxtCardNo;
        TextView mTxtCardType;
        TextView mTxtDefaultFlag;
        ImageView mImgIcon;

        LinearLayout mLinFrame;

        public CardViewHolder(View itemView) {
            super(itemView);
            mTxtCardName = (TextView) itemView.findViewById(R.id.carditem_cardname);
            mTxtCardNo = (TextView) itemView.findViewById(R.id.carditem_cardno);
            mTxtCardType = (TextView) itemView.findViewById(R.id.carditem_cardtype);
            mTxtDefaultFlag = (TextView) itemView.findViewById(R.id.carditem_txt_signflag);
            mImgIcon = (ImageView) itemView.findViewById(R.id.carditem_img_cardicon);
            mLinFrame = (LinearLayout) itemView.findViewById(R.id.carditem_lin_frame);

            // The position is read at click time with getLayoutPosition, because a holder is
            // reused for different rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choose) {
                        Intent intent = new Intent();
                        // CardBean has to be Parcelable, or this cast throws. The hosting context
                        // has to be a BaseActivity for the cast on the next line.
                        intent.putExtra("card", (Parcelable) mDatas.get(getLayoutPosition()));
                        BaseActivity act = (BaseActivity) itemView.getContext();
                        act.setResult(Activity.RESULT_OK, intent);
                        act.finish();
                    } else {
                        BankDetailActivity.showBankDetailActivity(itemView.getContext(),
                                mDatas.get(getLayoutPosition()), getLayoutPosition());

                    }
                }
            });
        }
    }
}
