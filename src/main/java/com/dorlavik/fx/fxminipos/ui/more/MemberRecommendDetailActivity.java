/*
 * Extends OrderDetailActivity's setup: after the inherited initView runs, it adds a text button
 * labelled "管理" through setTxtButton with id -1.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.view.View;

import com.dorlavik.fx.fxminipos.ui.my.OrderDetailActivity;

public class MemberRecommendDetailActivity extends OrderDetailActivity {

    @Override
    protected void initView() {
        super.initView();
        setTxtButton(-1, "管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
