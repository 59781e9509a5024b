/*
 * Screen where the user builds a repayment plan for the card passed in the Intent extra
 * "plancard". onCreate binds the views, then setUpData shows the card details, requests fee terms
 * from the server and limits the date picker to the days computed by getEnableDates from the
 * card's repay and bill days. The fee terms are cached in mCardFee by calFee's success handler;
 * the calculate button reuses them, and submitting the plan needs them. The next button opens a
 * confirm dialog; confirming posts the plan through drawRepayPlan, and on success the screen shows
 * a toast and closes.
 */
package com.dorlavik.fx.fxminipos.repayment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aigestudio.datepicker.views.DatePicker;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.CardFee;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PlanCardBean;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.ButtonCellView;
import com.dorlavik.views.EditCellView;
import com.dorlavik.views.MutipleDatePickerCellView;
import com.dorlavik.views.PickNumberCellView;
import com.dorlavik.views.PreferenceCellView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class RepayMentPlanActivity extends BaseActivity {
    /**
     * Read from the Intent in onCreate; setUpData reads its fields with no null check, so the
     * extra must be present.
     */
    private PlanCardBean cardBean;
    @Bind(R.id.item_repayment_lin_button)
    LinearLayout itemRepaymentLinButton;
    @Bind(R.id.item_repayment_txt_desc)
    TextView itemRepaymentTxtDesc;
    @Bind(R.id.repaymentplan_pcv_repaydate)
    MutipleDatePickerCellView repaymentplanPcvRepaydate;
    @Bind(R.id.repaymentplan_pcv_repayamt)
    EditCellView repaymentplanPcvRepayamt;
    @Bind(R.id.repaymentplan_pcv_repaycount)
    PickNumberCellView repaymentplanPcvRepaycount;
    @Bind(R.id.repaymentplan_pcv_feeamt)
    PreferenceCellView repaymentplanPcvFeeamt;
    @Bind(R.id.repaymentplan_btn_next)
    Button repaymentplanBtnNext;
    @Bind(R.id.item_repayment_txt_bankname)
    TextView itemRepaymentTxtBankname;
    @Bind(R.id.item_repayment_txt_banktype)
    TextView itemRepaymentTxtBanktype;
    @Bind(R.id.item_repayment_txt_banklimit)
    TextView itemRepaymentTxtBanklimit;
    @Bind(R.id.item_repayment_txt_billdate)
    TextView itemRepaymentTxtBilldate;
    @Bind(R.id.item_repayment_txt_repaymentdate)
    TextView itemRepaymentTxtRepaymentdate;
    @Bind(R.id.repaymentplan_rg_type)
    RadioGroup repaymentplanRgType;
    @Bind(R.id.repaymentplan_rb_recommand)
    RadioButton repaymentplanRbRecommand;
    @Bind(R.id.repaymentplan_txt_desc)
    TextView repaymentplanTxtDesc;
    @Bind(R.id.repaymentplan_bcv_calculate)
    ButtonCellView repaymentplanBcvCalculate;
    @Bind(R.id.repaymentplan_bcv_cashdeposit)
    PreferenceCellView repaymentplanBcvCashdeposit;
    /**
     * Null until the first successful getSmartCardFee response; calFee sets it and both the
     * calculate button and drawRepayPlan check it before use.
     */
    private CardFee mCardFee;

    @Override
    @Nullable
    protected int contentView() {
        return R.layout.activity_repaymentplan;
    }

    @Override
    protected void initView() {
        loadByFrame(BaseActivity.FRAME_TYPE.SCROLL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before setUpData, which uses the bound fields straight away.
        ButterKnife.bind(this);
        cardBean = getIntent().getParcelableExtra("plancard");
        setUpData();
        showBack();
    }

    private void setUpData() {
        // Uses cached fee terms if present; otherwise calFee fetches them, and its success handler
        // shows the fee itself.
        repaymentplanBcvCalculate.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardFee != null) {
                    // The amount is the current text of the amount field converted by
                    // formatYtoFLong, and the count is the picker's current number.
                    setFeeData(CommonUtil.formatYtoFLong(repaymentplanPcvRepayamt.getUetText()), repaymentplanPcvRepaycount.getNumber(), mCardFee);
                } else {
                    calFee();
                }
            }
        });
        repaymentplanPcvRepaydate.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {

            @Override
            public void onDateSelected(List<String> list) {

            }
        });
        // card_number is shown after formatting by formatCardNo; the dates and bank name are shown
        // as received.
        itemRepaymentTxtDesc.setText(CommonUtil.formatCardNo(cardBean.card_number));
        itemRepaymentTxtRepaymentdate.setText(cardBean.repay_date);
        itemRepaymentTxtBankname.setText(cardBean.bank_name);
        itemRepaymentTxtBanklimit.setText(CommonUtil.formatRMB(cardBean.credit_amount));
        itemRepaymentTxtBilldate.setText(cardBean.bill_date);
        repaymentplanRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        // The fee request runs asynchronously; its result is applied later on the main thread, so
        // the fee cell may still be empty when the dates below are set.
        calFee();
        //根据计划日期和还款日期，计算出可用时间

        repaymentplanPcvRepaydate.setEnableDates(getEnableDates(Integer.parseInt(cardBean.repay_date), Integer.parseInt(cardBean.bill_date)));


    }

    /**
     * Lists the selectable days as year-month-day strings with no zero padding, running from a
     * start day up to, but not including, the repay day. The start is today, or the bill day if
     * that comes later. Example: bill day 20, repay day 5, today the 10th of a 30-day month. The
     * repay day moves to next month and the start becomes the 20th, so 15 days are counted and the
     * 20th through the 4th are listed.
     */
    public List<String> getEnableDates(int lastDay, int billDay) {
        //今天的日期
        Calendar startCal = Calendar.getInstance();
        int startDay = startCal.get(Calendar.DAY_OF_MONTH);
        Calendar billCal = Calendar.getInstance();
        Calendar lastCal = Calendar.getInstance();
        // Set only when both days move to next month; in that case the start is always the bill
        // day, even though today is past it by number.
        boolean allOverMonth = false;
        if (billDay > lastDay) {//还款日在账单日之后
            lastCal.add(Calendar.MONTH, 1);
        } else if (startDay > lastDay) {
            billCal.add(Calendar.MONTH, 1);
            lastCal.add(Calendar.MONTH, 1);
            allOverMonth = true;
        }
        // Calendar is lenient by default, so a day number larger than the month's length rolls
        // over into the following month.
        billCal.set(Calendar.DAY_OF_MONTH, billDay);
        lastCal.set(Calendar.DAY_OF_MONTH, lastDay);

        // The empty branch keeps startCal at the current moment.
        if (billDay <= startDay && !allOverMonth) {//今天已经过了账单日，时间从今天开始算起
        } else {//今天还未过账单日，时间从账单日开始算起
            // startCal now refers to the same object as billCal, so the loop below also moves
            // billCal; billCal is not read again.
            startCal = billCal;
        }
        // Difference in day-of-year numbers. For example, a start on day 171 and an end on day 186
        // give 15.
        int dateDiff = (lastCal.get(Calendar.DAY_OF_YEAR) - startCal.get(Calendar.DAY_OF_YEAR));//理论时间
        // 跨年时补上起始年份的天数
        if (lastCal.get(Calendar.YEAR) > startCal.get(Calendar.YEAR)) {
            // When the end falls in the next year, the days of the start's year are added. Start
            // day 354 and end day 5 in a 365-day year give 5 - 354 + 365 = 16.
            dateDiff += startCal.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        List<String> mEnableDates = new ArrayList<>(dateDiff);
        // Runs dateDiff times, so the repay day itself is never added; a zero difference returns
        // an empty list.
        for (int i = 0; i < dateDiff; i++) {
            // Both calendars keep the time from getInstance, so this compares the current hour.
            // From 16:00 onwards, the first day is left out.
            if (i == 0 && startCal.get(Calendar.HOUR_OF_DAY) > 15) {

            } else {
                int year = startCal.get(Calendar.YEAR);
                int month = startCal.get(Calendar.MONTH) + 1;
                int day = startCal.get(Calendar.DAY_OF_MONTH);
                mEnableDates.add(year + "-" + month + "-" + day);
            }
            // The calendar moves forward even when the first day is skipped, so in that case the
            // list holds dateDiff - 1 entries.
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return mEnableDates;
    }

    public void calPeriod(boolean systemAutoMode, int startDay, int billDay, int lastDay) {
    }

    public int getNumber(int dateDiff) {
        // Integer division rounds down: 15 gives 7.
        return dateDiff / 2;
    }

    @OnClick(R.id.repaymentplan_btn_next)
    public void onViewClicked(View view) {
        // Only the next button is handled; the binder passes the clicked view, so its id picks the
        // case.
        switch (view.getId()) {
            case R.id.repaymentplan_btn_next:
                // The amount goes into the message as typed, before any conversion.
                showConfirmDialog(repaymentplanPcvRepayamt.getUetText(), repaymentplanPcvRepaycount.getNumber());
                break;
        }
    }

    /**
     * The message is filled from confirm_addplan with the amount and the count. Cancel has no
     * listener, so it only closes the dialog. Confirm reads the fields again instead of using
     * these arguments, so both read the same widgets.
     */
    private void showConfirmDialog(String amount, int count) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage(getString(R.string.confirm_addplan, amount, count));
        mBuilder.setNegativeButton(R.string.cancel, null);
        mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selected dates go to the server as one string from the picker, and the
                // amount is converted with formatYtoFLong.
                drawRepayPlan(cardBean.card_id, repaymentplanPcvRepaydate.getSelectedDateStringFull(), cardBean.credit_amount, CommonUtil.formatYtoFLong(repaymentplanPcvRepayamt.getUetText()),
                        repaymentplanPcvRepaycount.getNumber(), mCardFee);
            }
        });
        mBuilder.create().show();
    }

    private void drawRepayPlan(long card_id, String repay_dates, long credit_amount, long repay_amount, long repay_time, CardFee cardFee) {
        // Capacity 7 matches the seven keys added when fee terms are present.
        HashMap<String, Object> mParams = new HashMap<>(7);
        mParams.put("card_id", card_id);
        mParams.put("repay_dates", repay_dates);
        mParams.put("repay_amount", repay_amount);
        mParams.put("repay_time", repay_time);
        mParams.put("credit_amount", credit_amount);
        // Without fee terms yet, they are requested again and the plan is not sent.
        if (cardFee == null) {
            calFee();
            return;
        }
        // The fee is computed from the converted amount. The second fee uses the picker's count
        // read again here, not the repay_time argument.
        mParams.put("fee_amount", cardFee.getFeeAmount(repay_amount));//手续费
        mParams.put("df_fee_amount", cardFee.getDfFee(repaymentplanPcvRepaycount.getNumber()));//df手续费
        // bindToLifecycle ties the request to this activity's lifecycle, and observeOn makes both
        // callbacks run on the main thread, where the Toast and finish must run.
        FxUtil.doPostHttpOvservable(new MethodTypeReference<Object>("drawRepayPlan", mParams, TAG) {
        })
                .compose(this.<Response<Object>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onResponseFailed(Response<Object> response) {
                        // Failure handling is left to BaseActivity's notifyCustomStatus; the plan
                        // stays on screen so the user can try again.
                        notifyCustomStatus(response);
                    }

                    @Override
                    public void onResponseSuccess(Object event) {
                        Toast.makeText(RepayMentPlanActivity.this, "计划成功", Toast.LENGTH_LONG).show();
                        // Closes this screen once the server has accepted the plan.
                        finish();
                    }
                });
    }

    private void calFee() {
        // The fee request sends no parameters; the terms do not depend on the card or the amount
        // entered.
        HashMap<String, Object> mParams = new HashMap<>(1);
        FxUtil.doPostHttpOvservable(new MethodTypeReference<CardFee>("getSmartCardFee", mParams, TAG) {
        })
                .compose(this.<Response<CardFee>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<CardFee>() {
                    @Override
                    public void onResponseFailed(Response<CardFee> response) {
                        notifyCustomStatus(response);
                    }

                    @Override
                    public void onResponseSuccess(CardFee event) {
                        // Caching the response lets later calculate clicks and the plan submission
                        // skip another request.
                        mCardFee = event;
                        // Uses the amount and count as they are when the response arrives, not
                        // when the request was sent.
                        setFeeData(CommonUtil.formatYtoFLong(repaymentplanPcvRepayamt.getUetText()), repaymentplanPcvRepaycount.getNumber(), event);
                    }
                });
    }

    /**
     * Shows the fee remark and the total that CardFee computes from the amount and count.
     */
    private void setFeeData(long amount, int count, CardFee cardFee) {
        repaymentplanTxtDesc.setText(cardFee.fee_remark);
        repaymentplanPcvFeeamt.setText(cardFee.getTotalFeeAmount(amount, count));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when a screen started with request code 123 returns RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 123) {
            finish();
        }
    }
}
