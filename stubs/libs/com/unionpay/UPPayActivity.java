/*
 * Part of the UnionPay stand-in (see UPPayAssistEx): the pay screen, which takes no money and
 * closes at once, returning the answer it was started with as pay_result.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", getIntent().getStringExtra("pay_result"));
        setResult(RESULT_OK, result);
        finish();
    }
}
