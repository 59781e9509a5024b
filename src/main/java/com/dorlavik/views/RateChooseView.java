/*
 * Shows a dialog that lists rate names in a two-column grid of radio buttons, next to a radio
 * group with two card types, and reports the choice through OnRateChooseListener when confirm is
 * pressed. showRateChooseView builds the dialog. setContentView then inflates the layout, binds
 * the views with ButterKnife, fills the grid and wires the confirm button, in that order.
 * mRateType holds the chosen rate's index and is shared with the adapter's holders, which read it
 * to decide which button is checked.
 */
package com.dorlavik.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.List;

public class RateChooseView extends Dialog {

    private List<String> mRates;

    public static final String TAG = "RateChooseView";

    private OnRateChooseListener mOnRateChooseListener;


    @Bind(R.id.ratechoose_recycler)
    RecyclerView ratechooseRecycler;

    @Bind(R.id.ratechoose_btn_confirm)
    Button ratechooseBtnConfirm;

    @Bind(R.id.ratechoose_rbtn_magcard)
    RadioButton ratechooseRbtnMagcard;

    @Bind(R.id.ratechoose_rbtn_iccard)
    RadioButton ratechooseRbtnIccard;

    @Bind(R.id.ratechoose_radiogroup)
    RadioGroup ratechooseRadiogroup;

    /**
     * Index into mRates of the chosen rate, starting at the first; read by the confirm button and
     * by every rebind.
     */
    private int mRateType = 0;

    /**
     * 创建一个模式对话框
     *
     * @param context
     */
    protected RateChooseView(Context context, boolean cancelable, List<String> rates,
                             OnRateChooseListener listener) {
        // Passes no cancel listener; cancellation follows only the cancelable flag.
        super(context, cancelable, (OnCancelListener) null);
        mRates = rates;
        mOnRateChooseListener = listener;
    }

    @Override
    public void setContentView(View view) {
        // A null view means the default layout, inflated with no parent.
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ratechoose, null, false);
        super.setContentView(view);
        // Binding must follow setting the content and must come before setupOrder and the listener
        // below, which use the bound fields.
        ButterKnife.bind(this, view);
        setupOrder(mRates);
        ratechooseBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRateChooseListener != null) {
                    String txt = null;
                    if (mRates.size() > mRateType)
                        txt = mRates.get(mRateType);
                    // cardType is 0 when ratechooseRbtnMagcard is checked and 1 otherwise.
                    // rateType is one-based, so with rates A and B and B picked, it sends 2 and B.
                    // txt stays null if the list is shorter than the index. The dialog is not
                    // dismissed here; the listener receives it.
                    mOnRateChooseListener.onRateChoose(RateChooseView.this, ratechooseRbtnMagcard.isChecked() ? 0 : 1, mRateType + 1, txt);
                }
            }
        });
    }

    private void setupOrder(List<String> orders) {
        ratechooseRecycler.setHasFixedSize(true);
        //网格布局，两列
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(), 2);
        staggeredGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        ratechooseRecycler.setLayoutManager(staggeredGridLayoutManager);
        // Six dp of transparent divider in both directions spaces the grid cells.
        int space = CommonUtil.dp2px(getContext(), 6);
        //添加分割线
        ratechooseRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .color(Color.TRANSPARENT)
                .size(space).build());
        ratechooseRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(Color.TRANSPARENT).size(space)
                .build());
        ratechooseRecycler.setAdapter(new RateViewAdapter(getContext(), orders, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The grid buttons share no RadioGroup, so a new check becomes a single selection
                // by storing its position and rebinding; setData then unchecks every other button.
                // The pos != mRateType test stops the rebind's own setChecked(true) from starting
                // another refresh.
                if (isChecked) {
                    int pos = (Integer) buttonView.getTag();
                    if (pos != mRateType) {
                        mRateType = pos;
                        ratechooseRecycler.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }));
    }

    /**
     * Replaces the listener given to the constructor; only one is kept.
     */
    public void addOnRateChooseListener(OnRateChooseListener listener) {
        mOnRateChooseListener = listener;
    }

    /**
     * Passing null to setContentView loads layout_ratechoose before show.
     */
    public static RateChooseView showRateChooseView(Context cnt, List<String> rates, OnRateChooseListener listener) {
        RateChooseView mRateChooseView = new RateChooseView(cnt, true, rates, listener);
        mRateChooseView.setTitle("刷卡渠道");
        mRateChooseView.setContentView(null);
        mRateChooseView.show();
        return mRateChooseView;
    }

    private class RateViewAdapter extends RecyclerView.Adapter<RateViewAdapter.RateViewHolder> {

        private LayoutInflater mLayoutInflater;

        private List<String> rates;

        private CompoundButton.OnCheckedChangeListener mChangeListener;

        public RateViewAdapter(Context cnt, List<String> rates, CompoundButton.OnCheckedChangeListener listener) {
            mLayoutInflater = LayoutInflater.from(cnt);
            this.rates = rates;
            mChangeListener = listener;
        }

        @Override
        public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of item_rate must be a RadioButton, because the holder casts it.
            return new RateViewHolder(mLayoutInflater.inflate(R.layout.item_rate, parent, false), mChangeListener);
        }

        @Override
        public void onBindViewHolder(RateViewHolder holder, int position) {
            holder.setData(position, rates.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return rates == null ? 0 : rates.size();
        }

        class RateViewHolder extends RecyclerView.ViewHolder {

            private RadioButton mRadioButton;

            public RateViewHolder(View itemView, CompoundButton.OnCheckedChangeListener listener) {
                super(itemView);
                mRadioButton = (RadioButton) itemView;
                mRadioButton.setOnCheckedChangeListener(listener);
            }

            public void setData(int pos, String text) {
                mRadioButton.setText(text);
                // The tag is set before setChecked, so a listener fired by this call reads the new
                // position and not a recycled one.
                mRadioButton.setTag(pos);
                mRadioButton.setChecked(pos == mRateType);
            }
        }
    }


    //刷卡渠道回调
    public interface OnRateChooseListener {
        /**
         * cardType is 0 or 1, rateType is the one-based index of the rate, and rateName is null if
         * no name was found at that index.
         */
        void onRateChoose(Dialog dialog, int cardType, int rateType, String rateName);
    }
}
