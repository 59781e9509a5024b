/*
 * Shows a full-width popup anchored to the bottom of an activity that lists cards in a vertical
 * RecyclerView and reports which card the user taps. The static showCardPanel method builds the
 * panel, shows it and returns it, so the caller can dismiss it later. Taps on the close icon or on
 * the content view's background close the panel. A tap on a row calls CardSelectListener with the
 * panel, the row position and the bean, and closing the panel after a selection is left to that
 * listener. The chargeout flag is passed unchanged to every row's setCard.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.bean.CardBean;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

import java.util.List;

public class CardPanelView extends PopupWindow implements  View.OnClickListener {
    private ImageView mImgClose;
    private RecyclerView mRecyclerView;

    public CardPanelView(Context cnt, String title, List<CardBean> cardlist, CardSelectListener listener, boolean chargeout) {
        super(cnt);
        View contentView = LayoutInflater.from(cnt).inflate(R.layout.cardpanel, null, false);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The height is the screen height minus the status bar, so the panel fills the area below
        // the status bar; for example, 1920 - 72 gives 1848 px.
        setHeight(CommonUtil.getScreenHeight(cnt) - CommonUtil.getStatusBarHeight(cnt));
        setFocusable(true);
        TextView textView;
        // With a null title, the layout keeps its own title text.
        if (title != null) {
            textView = (TextView) contentView.findViewById(R.id.passwordpanel_txt_title);
            textView.setText(title);
        }
        mImgClose = (ImageView) contentView.findViewById(R.id.passwordpanel_img_delete);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.cardpanel_recyler);
        setBackgroundDrawable(new BitmapDrawable(null, ""));
        setAnimationStyle(R.style.PopupAnimation);
        mImgClose.setOnClickListener(this);
        // Only taps that reach the root view close the panel: a tap on an empty area. Taps on
        // children that handle clicks themselves, such as the rows, do not.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // The adapter keeps a reference to the given list and does not copy it, so the caller's
        // list and the rows must stay the same size.
        mRecyclerView.setAdapter(new CardViewAdapter(cnt, cardlist, listener, chargeout));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(cnt, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void show(Activity activity) {
        // The panel is anchored to the activity's content view and placed flush with the bottom
        // edge, with zero offsets.
        showAtLocation(activity.<View>findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The panel is built and shown in one call. The returned instance is the same one later passed
     * to onItemSelected.
     */
    public static CardPanelView showCardPanel(Activity activity, String title, List<CardBean> cardBeans, boolean chargeout, CardSelectListener listener) {
        CardPanelView mPopupWindow = new CardPanelView(activity, title, cardBeans, listener, chargeout);
        mPopupWindow.show(activity);
        return mPopupWindow;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.passwordpanel_img_delete:
                dismiss();
                break;
        }
    }

    private class CardViewAdapter extends RecyclerView.Adapter<CardViewAdapter.CardItem> {
        private Context mContext;
        private List<CardBean> mCardBeans;
        private CardSelectListener itemSelectedListener;
        private boolean chargeout;

        public CardViewAdapter(Context cnt, List<CardBean> cards, CardSelectListener listener, boolean chargeout) {
            mContext = cnt;
            mCardBeans = cards;
            itemSelectedListener = listener;
            this.chargeout = chargeout;
        }

        @Override
        public CardItem onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardItem(new CardCellView(mContext));
        }

        @Override
        public void onBindViewHolder(CardItem holder, int position) {
            // RecyclerView only asks for positions from 0 to getItemCount() - 1, so get(position)
            // stays in range.
            CardBean card = mCardBeans.get(position);
            ((CardCellView) holder.itemView).setCard(card, chargeout);
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty panel instead of a crash.
            return mCardBeans == null ? 0 : mCardBeans.size();
        }

        class CardItem extends RecyclerView.ViewHolder {
            public CardItem(CardCellView itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != itemSelectedListener) {
                            // The layout position is read when the tap happens, not when the
                            // holder was created, so it matches the row now on screen.
                            int pos = getLayoutPosition();
                            itemSelectedListener.onItemSelected(CardPanelView.this, pos, mCardBeans.get(pos));
                        }
                    }
                });
            }
        }
    }

    /**
     * Gets the panel itself so the receiver can dismiss it, together with the tapped position and
     * the CardBean at that position.
     */
    public interface CardSelectListener {
        void onItemSelected(CardPanelView panel, int position, CardBean selected);
    }
}
