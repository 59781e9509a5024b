/*
 * Shows a summary of a repayment plan from Intent extras: the card from "card", the dates from
 * "date" and the amount from "amount". onCreate binds the views first and then fills them from the
 * Intent. The count and fee cells are bound but not filled here.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.RepaymentCardView;

public class RepayMentPlanConfirmActivity extends BaseActivity {
    @Bind(R.id.repaymentplan_pcv_repaydate)
    PreferenceCellView repaymentplanPcvRepaydate;
    @Bind(R.id.repaymentplan_pcv_repayamt)
    PreferenceCellView repaymentplanPcvRepayamt;
    @Bind(R.id.repaymentplan_pcv_repaycount)
    PreferenceCellView repaymentplanPcvRepaycount;
    @Bind(R.id.repaymentplan_pcv_feeamt)
    PreferenceCellView repaymentplanPcvFeeamt;
    @Bind(R.id.repaymentplan_rcv_card)
    RepaymentCardView repaymentplanRcvCard;
    @Bind(R.id.repaymentplan_btn_next)
    Button repaymentplanBtnNext;

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_repaymentplanconfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setUpData, which writes to the bound cells.
        ButterKnife.bind(this);
        setUpData(getIntent());
    }

    private void setUpData(Intent intent) {
        // With no Intent, every cell keeps its layout default.
        if (intent != null) {
            PlanCardBean cardBean = intent.getParcelableExtra("card");
            repaymentplanRcvCard.setCardView(cardBean);
            // Date and amount are shown as the strings passed in, with no formatting.
            repaymentplanPcvRepaydate.setText(intent.getStringExtra("date"));
            repaymentplanPcvRepayamt.setText(intent.getStringExtra("amount"));
        }
    }

    @OnClick(R.id.repaymentplan_btn_next)
    public void onViewClicked() {

    }

    private void calData(){

    }
}
