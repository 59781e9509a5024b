/*
 * Lists the repayment plans (PlanBean) of one card, each row an item_cardplan view whose fields
 * ButterKnife binds. All rows share the card's PlanCardBean, given once to the constructor, which
 * supplies the bill and repay dates. setData fills the row's progress wheel and texts from one
 * plan and stores that plan as the row's tag. The click listener reads the tag back to open
 * RepaymentTaskActivity with the card's dates and the plan's amounts and id.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.PlanBean;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.views.WheelProgress;

import java.util.List;

public class RepaymentCardPlanAdapter extends LoaderMoreAdapter<RepaymentCardPlanAdapter.RepaymentPlanHolder, PlanBean> {

    /**
     * Never reassigned after construction; it is read only when a row is clicked, to pass the
     * card's bill and repay dates on.
     */
    private PlanCardBean mPlanCardBean;
    public RepaymentCardPlanAdapter(Context cnt, List<PlanBean> planTaskBeans,PlanCardBean planBean) {
        super(cnt, planTaskBeans);
        mPlanCardBean = planBean;
    }

    @Override
    public RepaymentPlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RepaymentPlanHolder(mInflater.inflate(R.layout.item_cardplan, parent, false));
    }

    @Override
    public void onBindViewHolder(RepaymentPlanHolder holder, int position) {

        holder.setData(mDatas.get(position));
    }

    class RepaymentPlanHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_cardplan_wp_progress)
        WheelProgress itemCardplanPbtProgress;
        @Bind(R.id.item_cardplan_txt_bank)
        TextView itemCardplanTxtBank;
        @Bind(R.id.item_cardplan_txt_status)
        TextView itemCardplanTxtStatus;
        @Bind(R.id.item_cardplan_txt_date)
        TextView itemCardplanTxtDate;
        @Bind(R.id.item_cardplan_txt_amount)
        TextView itemCardplanTxtAmount;
        @Bind(R.id.item_cardplan_txt_count)
        TextView itemCardplanTxtCount;
        @Bind(R.id.item_cardplan_txt_fee)
        TextView itemCardplanTxtFee;

        public RepaymentPlanHolder(View itemView) {
            super(itemView);
            // Must run before setData is ever called, because setData writes through the bound
            // fields.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag comes from the latest setData, so this is the plan the reused row
                    // now shows, not the one it was created for.
                    PlanBean data = (PlanBean) v.getTag();
                    Intent intent = new Intent(v.getContext(), RepaymentTaskActivity.class);
                    // These extra keys must match the ones RepaymentTaskActivity.initData reads,
                    // or that screen gets null dates and zero amounts.
                    intent.putExtra("billDate",mPlanCardBean.bill_date);
                    intent.putExtra("repayDate",mPlanCardBean.repay_date);
                    intent.putExtra("totalAmount",data.repay_amount);
                    intent.putExtra("extraAmount",data.getExtraAmount());
                    intent.putExtra("plan_id",data.plan_id);
                    v.getContext().startActivity(intent);
                }
            });
        }

        public void setData(PlanBean data) {
            Context context = itemView.getContext();
            // The progress wheel gets both the plan total and the amount already finished. The
            // same repay_amount also appears as text below after CommonUtil.formatFtoY.
            itemCardplanPbtProgress.setMoney(data.repay_amount,data.finished_amount,true);
            itemCardplanTxtBank.setText(context.getString(R.string.item_plan_card, CommonUtil.formatCardNo(data.card_number)));
            itemCardplanTxtStatus.setText(context.getString(R.string.item_plan_status, data.status_text));
            itemCardplanTxtDate.setText(context.getString(R.string.item_plan_proid, data.repay_dates));
            itemCardplanTxtAmount.setText(context.getString(R.string.repay_amount, CommonUtil.formatFtoY(data.repay_amount)));
            itemCardplanTxtCount.setText(context.getString(R.string.repay_count, data.repay_time));
            itemCardplanTxtFee.setText(context.getString(R.string.repay_fee, CommonUtil.formatFtoY(data.fee)));
            // Setting the tag here keeps the click target in step with the data just shown.
            itemView.setTag(data);
        }
    }
}
