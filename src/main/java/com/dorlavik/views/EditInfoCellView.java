/*
 * A profile row that shows its value in a TextView and swaps to an EditText for editing. Tapping
 * the row, or the EditText gaining focus, hides the TextView and copies its text into the
 * EditText. Losing focus copies the edited text back and shows the TextView again. setContent and
 * setShowView write only to the TextView, while getContent and change listeners read the EditText,
 * so they see a value only after edit mode has copied it in.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 个人中心编辑信息的View
 */
public class EditInfoCellView extends CellView {

    private TextView mTxtDes;
    private EditText mEdtContent;
    private TextView mTxtContent;

    public EditInfoCellView(Context context) {
        super(context);
    }

    public EditInfoCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInfoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditInfoCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public EditText getEdtContent() {
        return mEdtContent;
    }

    @Override
    protected int contentView() {
        return R.layout.cell_editinfo;
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mTxtDes = (TextView) findViewById(R.id.editinfo_txt_des);
        mEdtContent = (EditText) findViewById(R.id.editinfo_edt_content);
        mTxtContent = (TextView) findViewById(R.id.editinfo_txt_content);

        // Attributes are read by index in the EditInfoCellView styleable; content and hint go to
        // the display TextView, not to the EditText.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.dorlavik.fx.fxminipos.R.styleable.EditInfoCellView, defStyleAttr, defStyleRes);
        mTxtDes.setText(typedArray.getText(2));
        mTxtContent.setText(typedArray.getText(0));
        mTxtContent.setHint(typedArray.getText(1));
        typedArray.recycle();
        // Focus decides the mode. The setText copies in both branches also fire any watcher added
        // through addOnChangeListener.
        mEdtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    mTxtContent.setVisibility(VISIBLE);
                    mEdtContent.setVisibility(GONE);
                    Editable change = mEdtContent.getText();
                    mTxtContent.setText(change);
                } else {
                    mEdtContent.setVisibility(VISIBLE);
                    mTxtContent.setVisibility(GONE);
                    mEdtContent.setText(mTxtContent.getText());
                    CommonUtil.controlKeyBoard(mEdtContent, false);
                }
            }
        });
        // Clicks on the row act only while the EditText is hidden. requestFocus then runs the
        // focus listener, which repeats the text copy and calls CommonUtil.controlKeyBoard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEdtContent.getVisibility() == GONE) {
                    mTxtContent.setVisibility(GONE);
                    mEdtContent.setVisibility(VISIBLE);
                    mEdtContent.setText(mTxtContent.getText());
                    mEdtContent.requestFocus();
                }
            }
        });
    }

    public void setShowView(String content, String des) {
        mTxtContent.setText(content);
        mTxtDes.setText(des);
    }

    public void setContent(String content){
        mTxtContent.setText(content);
    }

    /**
     * Reads the EditText, so text given only through setContent is returned only after edit mode
     * has copied it over.
     */
    public String getContent() {
        return mEdtContent.getText().toString();
    }

    /**
     * Switches to bare edit mode with no description or display text. Later focus loss can bring
     * the display TextView back, but nothing here shows the description again.
     */
    public void setEditHint(String hint) {
        mTxtContent.setVisibility(GONE);
        mTxtDes.setVisibility(GONE);
        mEdtContent.setVisibility(VISIBLE);
        mEdtContent.setHint(hint);
    }

    /**
     * Same switch as setEditHint, then shows errort on the EditText and focuses it.
     */
    public void setFocus(CharSequence errort){
        mTxtContent.setVisibility(GONE);
        mTxtDes.setVisibility(GONE);
        mEdtContent.setVisibility(VISIBLE);
        mEdtContent.setError(errort);
        mEdtContent.requestFocus();
    }

    public void setInputType(int type) {
        mEdtContent.setInputType(type);
    }

    public interface OnEditChangeListener{
        void onChange(EditInfoCellView view, CharSequence editable);
    }
    /**
     * The listener gets this view and the current text after every change, including the copies
     * made when switching modes. A null listener still adds a watcher, which then does nothing.
     */
    public void addOnChangeListener(final OnEditChangeListener listener){
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null){
                    listener.onChange(EditInfoCellView.this, s);
                }
            }
        });
    }
}
