/*
 * Opens a screen with a back control that hosts an ExpandIncomeFragment; the static helper starts
 * it from a given context.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;

public class ExpandInComeListActivity extends BaseActivity {

    public static void showExpandInComeListActivity(Context context) {
        Intent intent = new Intent(context, ExpandInComeListActivity.class);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    protected int contentView() {
        // Returns 0, so no layout id is supplied through this hook.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The fragment is placed in the activity_frame container under the tag "income".
        transaction.add(R.id.activity_frame, new ExpandIncomeFragment(), "income");
        transaction.commit();
    }
}
