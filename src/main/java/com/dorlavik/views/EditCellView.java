/*
 * A labelled input row made of a description TextView, an EditText, a CheckBox and a unit
 * TextView. initView fills these views from XML attributes, and setters reconfigure them
 * afterwards. Several setters attach TextWatchers to the same EditText: setAmount and checkValid
 * run CheckUtil.checkValid after each edit. setBankNoMode regroups digits with spaces and tags the
 * field, so that getUetText later passes the text through CommonUtil.getCardAsn. This class only
 * adds watchers and never removes them, so calling these setters twice stacks the checks. The
 * other methods forward text, hints, enabled state, focus and errors to the child views.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dianplayer.m.R;
import com.dorlavik.fx.fxminipos.util.CheckUtil;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * 带输入框的条目
 */
public class EditCellView extends CellView {

    /**
     * Child views looked up in initView; the public setters use them without null checks, so they
     * may only be called after initView has assigned them.
     */
    private TextView mTxtDes;
    private EditText mEdtContent;
    private CheckBox mCheckBox;
    private TextView mTxtUnit;

    public EditCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditCellView(Context context) {
        super(context);
    }

    public EditCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int contentView() {
        return R.layout.cell_edit;
    }

    /**
     * Looks up the four children of the cell_edit layout, then applies styled attributes.
     * Description text and drawable, input type, hint, unit text and gravity are always assigned.
     * Every other attribute touches the views only when given.
     */
    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mTxtDes = (TextView) findViewById(R.id.cell_describe);
        mEdtContent = (EditText) findViewById(R.id.cell_content);
        mCheckBox = (CheckBox) findViewById(R.id.cell_chkbox);
        mTxtUnit = (TextView) findViewById(R.id.cell_unit);

        // Attributes are read by their index in the EditCellView styleable, so these numbers must
        // stay in step with the order of that declaration.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.dorlavik.fx.fxminipos.R.styleable.EditCellView, defStyleAttr, defStyleRes);
        mTxtDes.setText(typedArray.getText(5));

        // On API 17 and later the drawable goes on the start side, so it flips in right-to-left
        // layouts; older versions only get the left side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTxtDes.setCompoundDrawablesRelativeWithIntrinsicBounds(typedArray.getDrawable(6), null, null, null);
        } else {
            mTxtDes.setCompoundDrawablesWithIntrinsicBounds(typedArray.getDrawable(6), null, null, null);
        }

        // Content text is only set when non-empty, so a blank attribute does not clear text
        // already present in the layout.
        CharSequence edtContent = typedArray.getText(1);
        if (!TextUtils.isEmpty(edtContent)){
            mEdtContent.setText(edtContent);
        }
        // ems, and below it the max length and description ems, are applied only when positive;
        // the defaults 0 and -1 mean the attribute was absent.
        int ems = typedArray.getInteger(8, 0);
        if (ems > 0){
            mEdtContent.setEms(ems);
        }
        // Enabled state is changed only when the attribute exists; otherwise the EditText keeps
        // its own state.
        if (typedArray.hasValue(10)){
            mEdtContent.setEnabled(typedArray.getBoolean(10, true));
        }
        mEdtContent.setInputType(typedArray.getInteger(4, InputType.TYPE_CLASS_TEXT));
        int edtmaxLenth = typedArray.getInteger(9, 0);
        if (edtmaxLenth > 0){
            // setFilters replaces the whole filter array, so this length cap becomes the only
            // filter; it counts every character, spaces included.
            mEdtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(edtmaxLenth)});
        }
        mEdtContent.setHint(typedArray.getText(2));
        mTxtUnit.setText(typedArray.getText(7));
        mEdtContent.setGravity(typedArray.getInt(0, Gravity.LEFT));
        int desminems = typedArray.getInt(3, -1);
        if (desminems > 0){
            mTxtDes.setEms(desminems);
        }
        // Recycling hands the TypedArray back to the framework, so no attribute reads may follow
        // it.
        typedArray.recycle();

    }


    /**
     * 设置框为输入金额
     */
    public void setAmount() {
        // Switches the field to decimal number input with a leading drawable. It also adds a
        // watcher that re-runs the Amount check after every edit, programmatic setText calls
        // included.
        mEdtContent.setCompoundDrawables(CommonUtil.getDrawable(getContext(), R.mipmap.a64y), null, null, null);
        mEdtContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                CheckUtil.checkValid(mEdtContent, CheckUtil.CheckType.Amount);
            }
        });
    }

    /**
     * 检查是否符合规范
     */
    public void checkValid(final CheckUtil.CheckType type, final int... res) {
        // Each call adds a separate watcher, so checks from earlier calls keep running alongside
        // this one.
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the first extra argument is forwarded and any further values are ignored;
                // with none, the two-argument overload is used.
                if (res.length > 0){
                    CheckUtil.checkValid(mEdtContent, type, res[0]);
                }else {
                    CheckUtil.checkValid(mEdtContent, type);
                }
            }
        });
    }

    /**
     * 设置为银行卡输入框，每四位数字插入一个空格
     */
    public void setBankNoMode(boolean isShowDes, final TextWatcher watcher) {
        mEdtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This tag is what getUetText looks for to decide whether the text goes through
        // CommonUtil.getCardAsn.
        mEdtContent.setTag("bank");
        mEdtContent.addTextChangedListener(new TextWatcher() {
            // State shared by the three callbacks of one edit: lengths before and after, whether
            // this edit gets reformatted, the cursor position, and buffer holding the new text.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Clears buffer and counts the spaces in the text before the edit into
                // konggeNumberB, so the cursor shift can be worked out afterwards.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;//记录空格数量
                    }
                }
                // The optional watcher receives every beforeTextChanged and afterTextChanged call,
                // but onTextChanged only for edits chosen for reformatting.
                if (watcher != null){
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // An edit is reformatted only when the length changed, the new text is longer than
                // 3 characters and no reformat is under way. The nested call from setText below
                // finds isChanged still true and resets it instead of reformatting its own output.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                    if (watcher != null){
                        watcher.onTextChanged(s, start, before, count);
                    }
                } else
                    isChanged = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing a 5th digit into "1234" gives buffer "12345", cursor 5 and
                // konggeNumberB 0. A space is inserted at index 4, making "1234 5", so
                // konggeNumberC is 1 and the cursor moves to 6, after the new digit.
                if (isChanged) {
                    location = mEdtContent.getSelectionEnd();
                    int index = 0;
                    // Removes every space; index only advances when nothing was deleted, so
                    // adjacent spaces are all caught.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ')
                            buffer.deleteCharAt(index);
                        else
                            index++;
                    }
                    index = 0;
                    int konggeNumberC = 0;
                    // Inserting at 4, 9, 14 and 19 of the growing buffer yields groups of four,
                    // e.g. 16 digits become "1234 5678 9012 3456". The loop stops at the buffer
                    // end, so no trailing space is added.
                    while (index < buffer.length()) {
                        if ((index == 4 || index == 9 || index == 14 || index == 19)) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }
                    // The cursor only moves right when spaces were added; when spaces disappear it
                    // is left where it was and the clamp below bounds it.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamping covers deletions: erasing the 5 from "1234 5" leaves "1234" with
                    // the cursor still at 5, which becomes 4.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    // setText replaces the whole text and re-enters these callbacks, so the cursor
                    // has to be restored afterwards from location.
                    mEdtContent.setText(str);
                    Editable etable = mEdtContent.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                if (watcher != null){
                    watcher.afterTextChanged(s);
                }
            }
        });
    }
    /**
     * Bank mode with no extra watcher to forward to.
     */
    public void setBankNoMode(boolean isShowDes) {
        setBankNoMode(isShowDes, null);
    }

    /**
     * 设置CheckBox状态改变监听器，并使其可见
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        // Makes the CheckBox visible before attaching the listener.
        mCheckBox.setVisibility(VISIBLE);
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setCheck(boolean chk) {
        mCheckBox.setChecked(chk);
    }

    /**
     * 设置描述与内容，字符串资源
     * @param hintres  内容提示语
     * @param desres  描述文字
     */
    @Override
    public void setShowView(int hintres, int desres){
        mTxtDes.setText(desres);
        mEdtContent.setHint(hintres);
    }

    /**
     * 设置描述与内容，字符串
     */
    public void setShowView(String hint, String des){
        mTxtDes.setText(des);
        mEdtContent.setHint(hint);
    }
    /**
     * 设置描述与内容，字符串资源，内容为字符串
     */
    public void setContent(int desres, String content){
        mTxtDes.setText(desres);
        mEdtContent.setText(content);
    }

    /**
     * 设置输入框内容并设置其不可用，分别为文本框描述，输入框内容
     */
    public void setShowContentDisable(int desid, String content){
        mTxtDes.setText(desid);
        mEdtContent.setText(content);
        mEdtContent.setEnabled(false);
    }

    /**
     * 设置输入框内容并设置其不可用
     */
    public void setShowContentDisable(String content){
        mEdtContent.setText(content);
        mEdtContent.setEnabled(false);
    }

    /**
     * 设置输入框HINT
     */
    public void setHint(int res){
        mEdtContent.setHint(res);
    }

    public void setEditTextPassword(boolean show){
        // When show is true the password variation masks the text and a PWD check watcher is
        // added; false uses the visible-password variation and adds no check.
        mEdtContent.setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        if (show) {
            checkValid(CheckUtil.CheckType.PWD);
        }
    }

    public void setEditTextNumberPassword(boolean show){
        // Both cases use a number class. The hidden case masks the digits and the visible case
        // shows them.
        mEdtContent.setInputType(show ? (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) : (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL));
        // As with setEditTextPassword, each call with true adds another PAYPWD watcher.
        if (show){
            checkValid(CheckUtil.CheckType.PAYPWD);
        }
    }
    /**
     * 设置金额等单位
     */
    public void setUnit(int unitres){
        mTxtUnit.setText(unitres);
    }

    public void setInputMothed(int type){
        mEdtContent.setInputType(type);
    }
    public void setTextView(int text){
        mTxtDes.setText(text);
    }

    public void setTextView(String text){
        mTxtDes.setText(text);
    }

    public EditText getEditText() {
        return mEdtContent;
    }

    /**
     * 设置搜索监听
     */
    public void setOnEditorActionListener(int res, final OnClickListener listener){
        // Turns the field into a single-line search box whose IME action key carries the search
        // label. Only the search action is consumed and passed to listener, which must be non-null
        // because it is invoked directly. Other actions return false, so default handling
        // continues.
        mEdtContent.setSingleLine();
        mEdtContent.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEdtContent.setImeActionLabel(getContext().getString(R.string.search),EditorInfo.IME_ACTION_SEARCH);
        mEdtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener.onClick(v);
                    return true;
                }
                return false;
            }
        });
    }

    public String getUetText(){
        Editable edt = mEdtContent.getText();
        // Returns an empty string when the EditText has no text. Fields tagged by setBankNoMode go
        // through CommonUtil.getCardAsn; any other text is returned as typed, spaces included.
        return edt != null ? ("bank".equals(mEdtContent.getTag()) ? CommonUtil.getCardAsn(edt.toString()) : edt.toString()) : "";
    }

    /**
     * 直接将焦点聚焦与editText
     */
    public void setFocus(){
        mEdtContent.requestFocus();
    }

    /**
     * Shows errort as the EditText's error and moves focus there so the message appears.
     */
    public void setFocus(CharSequence errort){
        mEdtContent.setError(errort);
        mEdtContent.requestFocus();
    }

    public void setEditView(String text){
        mEdtContent.setText(text);
        if (text != null){
            // Puts the cursor after the new text; a null text skips this, since it has no length.
            mEdtContent.setSelection(text.length());
        }
    }
    public void setEditViewEnable(boolean enable){
        mEdtContent.setEnabled(enable);
    }

    public void setDesMinEms(int ems){
        mTxtDes.setMinEms(ems);
    }

    public void setDesDrawable(int res, OnClickListener listener){
        // Places the drawable on the end side on API 17 and later, and on the right before that.
        // It sits 6 dp from the text, converted to pixels, and the whole description view then
        // takes clicks.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTxtDes.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, CommonUtil.getDrawable(getContext(), res), null);
        } else {
            mTxtDes.setCompoundDrawables(null, null, CommonUtil.getDrawable(getContext(),res), null);
        }
        mTxtDes.setCompoundDrawablePadding(CommonUtil.dp2px(getContext(), 6));
        mTxtDes.setOnClickListener(listener);
    }
}
