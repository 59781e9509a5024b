/*
 * A full-height bottom popup listing PayBean entries in a vertical RecyclerView, one CardCellView
 * per entry. Tapping an entry dismisses the popup, then reports the popup, the tapped position and
 * that PayBean to PayTypeSelectListener. The close image dismisses without reporting a selection.
 * The adapter keeps a reference to the caller's list, so the rows read from the same list the
 * caller holds.
 */
package com.dorlavik.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.bean.PayBean;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

import java.util.List;

public class PayTypeCanelView extends PopupWindow implements View.OnClickListener {

    private ImageView mImgClose;
    private RecyclerView mRecyclerView;

    public PayTypeCanelView(Context cnt, List<PayBean> cardlist, int position, PayTypeSelectListener listener) {
        super(cnt);
        //初始化window
        View contentView = (LayoutInflater.from(cnt)).inflate(R.layout.cardpanel, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(CommonUtil.getScreenHeight(cnt) - CommonUtil.getStatusBarHeight(cnt));
        setFocusable(true);

        // The close image uses the passwordpanel_img_delete id, which is the id the onClick switch
        // matches.
        mImgClose = (ImageView) contentView.findViewById(R.id.passwordpanel_img_delete);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.cardpanel_recyler);
        setBackgroundDrawable(new BitmapDrawable(null, ""));
        setAnimationStyle(R.style.PopupAnimation);
        mImgClose.setOnClickListener(this);
        CardViewAdapter adapter = new CardViewAdapter(cnt, cardlist, position, listener);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
    }

    private void show(Activity activity) {
        showAtLocation(activity.<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds and shows the popup over the activity's content view and returns it so the caller can
     * dismiss it later.
     */
    public static PayTypeCanelView showCardPanel(Activity activity, List<PayBean> cardBeans, int position, PayTypeSelectListener listener) {
        PayTypeCanelView mPopupWindow = new PayTypeCanelView(activity, cardBeans, position, listener);
        mPopupWindow.show(activity);
        return mPopupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.passwordpanel_img_delete:
                dismiss();
                break;
            default:
                break;
        }
    }

    private class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.CardItem> {
        private LayoutInflater mLayoutInflater;
        private List<PayBean> mCardBeans;
        private PayTypeSelectListener itemSelectedListener;

        public CardViewAdapter(Context cnt, List<PayBean> cards, int postion, PayTypeSelectListener listener) {
            mLayoutInflater = LayoutInflater.from(cnt);
            mCardBeans = cards;
            itemSelectedListener = listener;
        }

        @Override
        public CardItem onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row layout's root must be a CardCellView, since CardItem casts the item view to
            // that type.
            View contentView = (mLayoutInflater).inflate(R.layout.item_cardpanel, parent, false);
            return new CardItem(contentView);
        }

        @Override
        public void onBindViewHolder(CardItem holder, int position) {
            PayBean card = mCardBeans.get(position);
            holder.mCardCellView.setPayCardData(card);
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so onBindViewHolder is never asked to read from it.
            return mCardBeans == null ? 0 : mCardBeans.size();
        }

        /**
         * Holds the row's CardCellView. Its click listener is attached once per holder and looks
         * up the position at click time, so a recycled holder reports the row it currently shows.
         */
        class CardItem extends RecyclerView.ViewHolder {
            CardCellView mCardCellView;

            public CardItem(View itemView) {
                super(itemView);
                mCardCellView = (CardCellView) itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read before dismiss and then used to fetch the PayBean
                        // from the same list, so the list must still hold that index at click
                        // time. Because dismiss runs first, the listener sees an already closed
                        // popup.
                        int pos = getLayoutPosition();
                        dismiss();
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(PayTypeCanelView.this, pos, mCardBeans.get(pos));
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the popup, the row index and the PayBean at that index after the popup has been
     * dismissed.
     */
    public interface PayTypeSelectListener {
        public void onItemSelected(PayTypeCanelView popWindow, int position, PayBean card);
    }
}
