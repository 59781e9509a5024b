/*
 * Shows repayment cards in a RecyclerView, one RepaymentCardView per PlanCardBean in the inherited
 * mDatas list. Binding stores the bean as the row's tag. The click handler, set once per holder,
 * reads that tag to open the plan list for whichever card the reused row now shows. Action clicks
 * go to the listener given to the constructor, and removeCard and addCard edit mDatas and send the
 * matching per-item change notice.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.views.OnRepaymentActionClickListener;
import com.dorlavik.views.RepaymentCardView;

import java.util.List;

public class RepaymentCardAdapter extends LoaderMoreAdapter<RepaymentCardAdapter.CardViewHolder, PlanCardBean> {


    private OnRepaymentActionClickListener listener;

    public RepaymentCardAdapter(Context cnt, List<PlanCardBean> datas,OnRepaymentActionClickListener listener) {
        super(cnt, datas);
        this.listener = listener;
    }

    /**
     * pos must be a valid index into mDatas or remove throws; notifying only that position lets
     * the list animate one removal instead of rebinding every row.
     */
    public void removeCard(int pos) {
        mDatas.remove(pos);
        notifyItemRemoved(pos);
    }

    public void addCard(PlanCardBean card) {
        // New cards go to index 0 so they appear at the top; the insert notice at 0 moves every
        // existing row down by one.
        mDatas.add(0, card);
        notifyItemInserted(0);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast assumes the root view of item_repaymentcard is a RepaymentCardView.
        RepaymentCardView convertView = (RepaymentCardView) mInflater.inflate(R.layout.item_repaymentcard, parent, false);
        return new CardViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        PlanCardBean mCardBean = mDatas.get(position);
        ((RepaymentCardView) holder.itemView).setCardView(mCardBean);
        // The click listener reads this tag, so it must be set again on every bind because rows
        // are reused for other positions.
        holder.itemView.setTag(mCardBean);
    }

    class CardViewHolder extends RecyclerView.ViewHolder {

        public CardViewHolder(RepaymentCardView cardCellView) {
            super(cardCellView);
            cardCellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepaymentCardPlanListActivity.startRepaymentPlanListActivity(v.getContext(), (PlanCardBean) v.getTag());
                }
            });
            cardCellView.setOnActionClickListener(listener);
        }
    }

}
