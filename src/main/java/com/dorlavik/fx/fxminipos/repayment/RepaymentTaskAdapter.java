/*
 * Adapts a list of plan tasks for a RecyclerView and puts one header row in front of them.
 * Position 0 always gets view type 1 and is filled from the bill date, repay date and two amounts
 * given to the constructor, which never change afterwards. Every later position shows the task at
 * one index lower. Each holder looks up only the views of its own layout, so header data and task
 * data must reach the matching holder.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.PlanTaskBean;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.views.WheelProgress;

import java.util.List;

public class RepaymentTaskAdapter extends LoaderMoreAdapter<RepaymentTaskAdapter.RepaymentTaskHolder, PlanTaskBean> {
    private String billDate;
    private String repayDate;
    private long totalAmount;
    private long extraAmount;

    public RepaymentTaskAdapter(Context cnt, List<PlanTaskBean> list, String billDate,String repayDate,long totalAmount,long extraAmount) {
        super(cnt, list);
        this.totalAmount = totalAmount;
        this.extraAmount = extraAmount;
        this.billDate = billDate;
        this.repayDate = repayDate;
    }

    @Override
    public RepaymentTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the header layout. Any other type inflates the task row, and that
        // type is passed on so the holder binds the row's views.
        return viewType == 1 ? new RepaymentTaskHolder(mInflater.inflate(R.layout.layout_repaytask_header, parent, false), 1) :
                new RepaymentTaskHolder(mInflater.inflate(R.layout.item_repaytask, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RepaymentTaskHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            holder.setHeadData(billDate,repayDate,totalAmount,extraAmount);
        } else {
            // The header takes slot 0, so the list index is shifted by one. For example, position
            // 3 binds mDatas.get(2).
            holder.setData(mDatas.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is forced to the header type; all others use the type from
        // LoaderMoreAdapter.
        return position == 0 ? 1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list still counts one row, so the header shows with no tasks. Five tasks give six
        // rows.
        return mDatas == null ? 1 : mDatas.size() + 1/*1是头布局*/;
    }

    /**
     * Only the views of the layout the holder was built for are looked up; the other group of
     * fields stays null. So setHeadData works only on header holders and setData only on task
     * holders.
     */
    class RepaymentTaskHolder extends RecyclerView.ViewHolder {
        //表头
        private TextView mTxtBillDate;
        private TextView mTxtRepayDate;
        private TextView mTxtHeaderAmount;
        private TextView mTxtHeaderTotal;
        private WheelProgress mWheelProgress;
        //内容
        private TextView mTxtTime;
        private TextView mTxtStatus;
        private TextView mTxtAmount;
        private ImageView mImgType;

        public RepaymentTaskHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {//表头
                mTxtBillDate = (TextView) itemView.findViewById(R.id.repaytask_header_txt_billdate);
                mTxtRepayDate = (TextView) itemView.findViewById(R.id.repaytask_header_txt_repaydate);
                mTxtHeaderAmount = (TextView) itemView.findViewById(R.id.repaytask_header_txt_amount);
                mTxtHeaderTotal = (TextView) itemView.findViewById(R.id.repaytask_header_txt_total);
                mWheelProgress = (WheelProgress) itemView.findViewById(R.id.repaytask_header_wp_progress);
            } else {
                mTxtTime = (TextView) itemView.findViewById(R.id.repaytask_txt_time);
                mTxtStatus = (TextView) itemView.findViewById(R.id.repaytask_txt_status);
                mTxtAmount = (TextView) itemView.findViewById(R.id.repaytask_txt_amount);
                mImgType = (ImageView) itemView.findViewById(R.id.repaytask_img_type);
            }
        }

        public void setHeadData(String billDate,String repayDate,long totalAmount,long extraAmount) {
            mTxtBillDate.setText(itemView.getContext().getString(R.string.bill_date,billDate));
            mTxtRepayDate.setText(itemView.getContext().getString(R.string.repay_date,repayDate));
            // The large header figure shows the extra amount, while the line below shows the
            // total, and the wheel receives both values.
            mTxtHeaderAmount.setText(CommonUtil.formatFtoY(extraAmount));
            mTxtHeaderTotal.setText(itemView.getContext().getString(R.string.total_amount,CommonUtil.formatFtoY(totalAmount)));
            mWheelProgress.setMoney(totalAmount,extraAmount,false);
        }

        public void setData(PlanTaskBean data) {
            mTxtTime.setText(data.execute_time);
            mTxtStatus.setText(data.type_text + "  " + data.status_text);
            mTxtAmount.setText(CommonUtil.formatRMB(data.amount));
            // Type 1 gets the incoming icon; any other type, including unknown ones, gets the
            // outgoing icon.
            if (data.type == 1) {
                mImgType.setImageResource(R.mipmap.repay_in);
            } else {
                mImgType.setImageResource(R.mipmap.repay_out);
            }
        }
    }
}
