/*
 * Lists the launching intent's extras as cell rows, leaving out any key that checkCellShow rejects
 * (by default only "title"). The first character of each key decides the row order and is dropped
 * from the label. Each value is read with getString. Subclasses can override checkCellShow and
 * reuse createPreferenceCellView.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.views.CellView;
import com.dorlavik.views.PreferenceCellView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class OrderDetailActivity extends BaseActivity {

    public static void showOrderDetailActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Also adds the "title" extra, which initView uses as the screen title and checkCellShow keeps
     * out of the rows.
     */
    public static void showOrderDetailActivity(Activity activity, String title, Bundle bundle) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    protected LinearLayout mLinearLayout;

    @Override
    protected void initView() {
        loadByFrame(FRAME_TYPE.SCROLL);
        showBack();
        setTitle(getIntent().getStringExtra("title"));

        mLinearLayout = (LinearLayout) findViewById(R.id.orderdetail_frame);

        //创建itemView
        Bundle bundle = getIntent().getExtras();
        Set<String> keySet = bundle.keySet();
        List<String> keys = new ArrayList<>();
        for (String key : keySet) {
            if (checkCellShow(key)) {
                keys.add(key);
            }
        }
        // Only the first characters are compared. For example, "2Amount" sorts before "aName"
        // because '2' is 50 and 'a' is 97. Keys with the same first character keep their key-set
        // order, because Collections.sort is stable.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int l = lhs.charAt(0);
                int r = rhs.charAt(0);
                return l - r;
            }
        });

        int pos = 0;
        int total = keys.size();
        for (String key : keys) {
            pos++;
            CellView.CellStyle cellStyle = CellView.CellStyle.MEDIA;
            // The first row gets TOP, the last gets BOTTOM and the rest get MEDIA. With a single
            // row, pos 1 is both first and last, and TOP wins because it is checked first.
            if (pos == 1) {
                cellStyle = CellView.CellStyle.TOP;
            } else if (pos == total) {
                cellStyle = CellView.CellStyle.BOTTOM;
            }
            mLinearLayout.addView(createPreferenceCellView(0,
                    cellStyle,
                    key.substring(1),
                    bundle.getString(key)));
        }
    }

    protected boolean checkCellShow(String key) {
        return !"title".equals(key);
    }

    protected PreferenceCellView createPreferenceCellView(int id, CellView.CellStyle cellStyle, String key, String value) {
        PreferenceCellView cellView = new PreferenceCellView(this);
        // Id 0 means the cell gets no view id.
        if (id != 0) {
            cellView.setId(id);
        }
        cellView.setLinStyle(cellStyle);
        cellView.setText2(key);
        cellView.setText(value);
        return cellView;
    }

    @Override
    protected @Nullable
    int contentView() {
        return R.layout.activity_orderdetail;
    }
}
