/*
 * Implements a numeric stepper cell: a description, a minus button, an editable number field and a
 * plus button. The number lives only as the field's text: setNumber writes it, getNumber parses
 * it, and the minus and plus clicks go through both. Each change re-decides which buttons are
 * enabled against min and max, and one outside TextWatcher can follow every edit.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class PickNumberCellView extends CellView implements View.OnClickListener {
    private TextView mTxtDes;
    private ImageButton mIBtnMinus;
    private EditText mEdtInput;
    private ImageButton mIBtnPlus;
    private View mPickNumberView;

    /**
     * These bounds only enable or disable the buttons; no code here changes them, so the range
     * stays 1 to Integer.MAX_VALUE.
     */
    private int min = 1;
    private int max = Integer.MAX_VALUE;

    public PickNumberCellView(Context context) {
        super(context);
    }

    public PickNumberCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickNumberCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PickNumberCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int contentView() {
        return R.layout.cell_picknumber;
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mTxtDes = (TextView) findViewById(R.id.picknumber_txt_des);
        mIBtnMinus = (ImageButton) findViewById(R.id.minus);
        mIBtnPlus = (ImageButton) findViewById(R.id.plus);
        mEdtInput = (EditText) findViewById(R.id.input);
        mPickNumberView = findViewById(R.id.picknumber_number);

        // Styleable values read once here; the array is recycled at the end of initView, after the
        // listener is attached.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, com.dorlavik.fx.fxminipos.R.styleable.PickNumberCellView, defStyleAttr, defStyleRes);

        // index 3: description text
        CharSequence des = a.getText(3);
        if (!TextUtils.isEmpty(des)) {
            mTxtDes.setText(des);
        }

        // A missing or non-numeric initial value falls back to 1; parseInt throws
        // NumberFormatException on null too.
        try {
            // index 0: initial number
            int number = Integer.parseInt(a.getString(0));
            setNumber(number);
        } catch (NumberFormatException e) {
            setNumber(1);
        }

        // index 1: input hint
        mEdtInput.setHint(a.getText(1));

        // A NONE cell style gets a transparent background (color 0).
        if (cellStyle == CellStyle.NONE) {
            setBackgroundColor(0);
        }
        mEdtInput.clearFocus();

        // index 4: layout type of the number picker
        int type = a.getInt(4, 0);

        // Type 1 pins the picker to the parent's end and right edges, one rule for each layout
        // direction; other values keep the layout's own placement.
        if (type == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mPickNumberView.setLayoutParams(layoutParams);
        }
        mIBtnPlus.setOnClickListener(this);
        mIBtnMinus.setOnClickListener(this);

        // Attached after the initial setNumber, so that first value is not reported to the outside
        // watcher.
        mEdtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text leaves the buttons as they are, and the outside
                // watcher is still told.
                try {
                    int number = Integer.parseInt(s.toString());
                    setEnableButton(number);
                } catch (Exception e) {

                }
                if (watcher != null) {
                    watcher.afterTextChanged(s);
                }
            }
        });

        a.recycle();
    }

    /**
     * Single outside listener; each addTextChangedListener call replaces the previous one instead
     * of adding to it.
     */
    private TextWatcher watcher;

    public void addTextChangedListener(TextWatcher watcher) {
        this.watcher = watcher;
    }

    /**
     * Example: with min 1, number 1 disables minus and 2 enables it; plus is disabled only at
     * Integer.MAX_VALUE. The isEnabled checks skip calls that would not change any state.
     */
    private void setEnableButton(int number) {
        if (number <= min && mIBtnMinus.isEnabled()) {
            mIBtnMinus.setEnabled(false);
        } else if (number > min && !mIBtnMinus.isEnabled()) {
            mIBtnMinus.setEnabled(true);
        }

        if (number >= max && mIBtnPlus.isEnabled()) {
            mIBtnPlus.setEnabled(false);
        } else if (number < max && !mIBtnPlus.isEnabled()) {
            mIBtnPlus.setEnabled(true);
        }
    }

    /**
     * 首次显示
     *
     * @param hint             默认显示
     * @param descriptionResId 宣传描述
     */
    @Override
    public void setShowView(int hint, int descriptionResId) {
        mTxtDes.setText(descriptionResId);
        mEdtInput.setHint(hint);
    }

    /**
     * 显示宣传描述
     *
     * @param descriptionResId
     */
    public void setShowView(int descriptionResId) {
        mTxtDes.setText(descriptionResId);
    }

    /**
     * 显示宣传描述
     *
     * @param des
     */
    public void setShowView(String des) {
        mTxtDes.setText(des);
    }

    /**
     * @param number int
     */
    public void setNumber(int number) {
        // Buttons are updated first. setText then fires afterTextChanged, which repeats the check
        // on the parsed text and notifies the watcher.
        setEnableButton(number);
        mEdtInput.setText(String.valueOf(number));
    }

    /**
     * 减少
     */
    public void minus() {
        int number = getNumber();
        // Stops at 1, the same value as min: 1 stays 1, and 3 becomes 2.
        if (number > 1) {
            setNumber(--number);
            CommonUtil.controlKeyBoard(mEdtInput, true);
        }
    }

    /**
     * 增加
     */
    public void plus() {
        // There is no upper check here. The plus button is disabled at max, but a direct call at
        // Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        int number = getNumber();
        number++;
        setNumber(number);
        CommonUtil.controlKeyBoard(mEdtInput, true);
    }

    /**
     * 默认获取的数字为1
     *
     * @return int
     */
    public int getNumber() {
        // Empty, non-numeric or out-of-int-range text is reset to 1 in the field, which also fires
        // the text listener, and then 1 is returned.
        try {
            return Integer.parseInt(mEdtInput.getText().toString());
        } catch (NumberFormatException e) {
            setNumber(1);
            return 1;
        }
    }

    /**
     * 出错 焦点会绘制到数量上
     *
     * @param error
     */
    public void setFocus(String error) {
        mEdtInput.setError(error);
    }

    /**
     * 数量是否可编辑
     *
     * @param enable boolean
     */
    public void setNumberEnable(boolean enable) {
        mEdtInput.setEnabled(enable);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; initView registers this listener only on the minus
        // and plus buttons.
        switch (v.getId()) {
            case R.id.minus:
                minus();
                break;
            case R.id.plus:
                plus();
                break;
        }

    }
}
