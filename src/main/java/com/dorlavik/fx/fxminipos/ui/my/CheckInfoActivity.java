/*
 * Activity that inflates the fragment_consume layout through contentView and adds nothing to the
 * base class's initView.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.views.EditCellView;

public class CheckInfoActivity extends  BaseActivity {


    private EditCellView mEcvCardType;
    private EditCellView mEcvCardNo;
    private EditCellView mEcvRealName;

    @Override
    protected void initView() {
        super.initView();


    }

    @Override
    protected int contentView() {
        return R.layout.fragment_consume;
    }
}
