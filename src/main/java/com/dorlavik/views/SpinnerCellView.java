/*
 * Row with a label and a Spinner whose items are "key:label" strings. The spinner shows the part
 * after the first colon, while mDatas keeps the full strings by position so the selected key and
 * label can be recovered. Items come either from android:entries, read in initView during
 * construction, or later from setCellData, and each load copies the list and builds a new adapter.
 * Both listener setters set the same spinner listener, so the later call wins.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dianplayer.m.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下拉选择条目。每一项为"key:label"，列表显示label，getCurrentData取key。
 */
public class SpinnerCellView extends CellView {
    private TextView mTxtDes;
    private Spinner mSpinner;
    // No initialiser: initView runs inside the super constructor and may fill it first.
    private List<String> mDatas;

    public SpinnerCellView(Context context) {
        super(context);
    }

    public SpinnerCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpinnerCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int contentView() {
        return R.layout.view_spinnercell;
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mTxtDes = (TextView) findViewById(R.id.cell_describe);
        mSpinner = (Spinner) findViewById(R.id.spinnercell_spinner);
        // android:text is the label, android:entries the "key:label" items (e.g. the provinces).
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.dorlavik.fx.fxminipos.R.styleable.SpinnerCellView, defStyleAttr, defStyleRes);
        // getText gives null when android:text is absent, which leaves the label empty.
        mTxtDes.setText(a.getText(com.dorlavik.fx.fxminipos.R.styleable.SpinnerCellView_android_text));
        CharSequence[] entries = a.getTextArray(com.dorlavik.fx.fxminipos.R.styleable.SpinnerCellView_android_entries);
        a.recycle();
        if (entries != null) {
            List<String> list = new ArrayList<>(entries.length);
            for (CharSequence entry : entries) {
                // Each entry becomes a plain String, so any text styling is dropped.
                list.add(entry.toString());
            }
            setData(list);
        }
    }

    private void setData(List<String> datas) {
        // Copied so that later changes to the caller's list do not shift positions; null gives an
        // empty spinner.
        mDatas = datas == null ? new ArrayList<String>() : new ArrayList<>(datas);
        List<String> labels = new ArrayList<>(mDatas.size());
        for (String data : mDatas) {
            // indexOf returns −1 when there is no colon, so the whole item becomes the label. Only
            // the first colon splits: "11:a:b" shows "a:b".
            labels.add(data.substring(data.indexOf(':') + 1));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter makes the spinner report its first item again, which drives the listener.
        mSpinner.setAdapter(adapter);
    }

    public void setCellData(int labelRes, String[] datas) {
        // A null array reaches Arrays.asList here unchecked and throws, unlike the String-label
        // overload, which maps null to an empty list.
        setCellData(getContext().getString(labelRes), Arrays.asList(datas));
    }

    public void setCellData(int labelRes, List<String> datas) {
        setCellData(getContext().getString(labelRes), datas);
    }

    public void setCellData(String label, String[] datas) {
        setCellData(label, datas == null ? null : Arrays.asList(datas));
    }

    public void setCellData(String label, List<String> datas) {
        mTxtDes.setText(label);
        setData(datas);
    }

    /**
     * The listener hears the first item of every data set and each later selection.
     */
    public void setCellDataListener(AdapterView.OnItemSelectedListener listener) {
        mSpinner.setOnItemSelectedListener(listener);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mSpinner.setOnItemSelectedListener(listener);
    }

    private String getCurrentItem() {
        int pos = mSpinner.getSelectedItemPosition();
        // Covers no selection (−1) and a position outside the stored list.
        return mDatas == null || pos < 0 || pos >= mDatas.size() ? null : mDatas.get(pos);
    }

    /**
     * The key of the selected item; null when nothing is selected or the key is "null".
     */
    public String getCurrentData() {
        String item = getCurrentItem();
        if (item == null) {
            return null;
        }
        int index = item.indexOf(':');
        // Without a colon the whole item is the key. Example: "11:Beijing" gives "11", and
        // "null:Any" gives null, so a placeholder item can stand for no choice.
        String key = index < 0 ? item : item.substring(0, index);
        return "null".equals(key) ? null : key;
    }

    /**
     * The label of the selected item.
     */
    public String getCustomCellDataName() {
        String item = getCurrentItem();
        // Uses the same split as the displayed labels, so the result matches the text shown in the
        // spinner.
        return item == null ? null : item.substring(item.indexOf(':') + 1);
    }

    public void setSpinnerEnable(boolean enable) {
        mSpinner.setEnabled(enable);
    }
}
