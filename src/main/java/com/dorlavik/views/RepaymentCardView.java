/*
 * Compound card view for one credit card in the repayment list. After inflation it adds
 * view_repaymentcard itself if the XML gave it no children, then registers itself as click
 * listener on the four action views. onClick forwards this card and the clicked view to the
 * listener, which tells the actions apart by view id. setCardView writes the card's fields into
 * text views looked up by id.
 */
package com.dorlavik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 智能还款的信用卡卡片。XML中没有子视图时装入view_repaymentcard；
 * 添加计划、查看计划、修改信息、解绑四个按钮的点击交给OnRepaymentActionClickListener。
 */
public class RepaymentCardView extends LinearLayout implements View.OnClickListener {
    private static final int[] ACTIONS = {R.id.item_repayment_txt_addplan, R.id.item_repayment_txt_viewplan,
            R.id.item_repayment_txt_changeinfo, R.id.item_repayment_txt_unbind};
    private OnRepaymentActionClickListener mListener;

    /**
     * Only the XML constructor exists, so the view has to come from a layout. onFinishInflate,
     * where the children are set up, runs only after inflation.
     */
    public RepaymentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the XML take precedence; the default layout is added only to an empty
        // view.
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_repaymentcard, this, true);
        }
        for (int id : ACTIONS) {
            View action = findViewById(id);
            // Action views that are missing are skipped, so a custom child layout may leave some
            // buttons out.
            if (action != null) {
                action.setOnClickListener(this);
            }
        }
    }

    public void setCardView(PlanCardBean card) {
        // A null card leaves the previous texts in place.
        if (card == null) {
            return;
        }
        setText(R.id.item_repayment_txt_bankname, card.bank_name);
        setText(R.id.item_repayment_txt_banktype, "信用卡");
        setText(R.id.item_repayment_txt_banklimit, CommonUtil.formatRMB(card.credit_amount));
        setText(R.id.item_repayment_txt_billdate, card.bill_date);
        setText(R.id.item_repayment_txt_repaymentdate, card.repay_date);
        setText(R.id.item_repayment_txt_desc, CommonUtil.formatCardNo(card.card_number));
    }

    private void setText(int id, String text) {
        // Looks the view up by id on every call; ids missing from the layout are silently ignored.
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setOnActionClickListener(OnRepaymentActionClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(this, v);
        }
    }
}
