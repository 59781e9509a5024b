/*
 * Hosts a WebViewFragment that is given a URL, raw data, or both through intent extras. The static
 * starters write the "intenturl", "intentdata", "useragent" and title extras. initView reads them
 * back to build the fragment, places it in activity_frame and sets the title from the title extra.
 */
package com.dorlavik.fx.fxminipos.ui;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.ui.fragments.WebViewFragment;

public class WebViewActivity extends BaseActivity {
    public static final String TITLE = "title";
    private WebViewFragment webViewFragment;

    /**
     * No "useragent" extra is written here, so the default of true in initView applies.
     */
    public static void startWebViewActivity(Context cnt, String title, String url) {
        Intent intent = new Intent(cnt, WebViewActivity.class);
        intent.putExtra("intenturl", url);
        intent.putExtra(TITLE, title);
        cnt.startActivity(intent);
    }

    public static void startWebViewActivity(Context cnt, String title, String url, boolean userAgentChange) {
        Intent intent = new Intent(cnt, WebViewActivity.class);
        intent.putExtra("intenturl", url);
        intent.putExtra(TITLE, title);
        intent.putExtra("useragent", userAgentChange);
        cnt.startActivity(intent);
    }

    /**
     * Only data is set, so initView passes a null URL to the fragment.
     */
    public static void startWebViewActivityData(Context cnt, String title, String data) {
        Intent intent = new Intent(cnt, WebViewActivity.class);
        intent.putExtra("intentdata", data);
        intent.putExtra(TITLE, title);
        cnt.startActivity(intent);
    }

    public static void startWebViewActivityData(Context cnt, String title, String url, String data, boolean userAgentChange) {
        Intent intent = new Intent(cnt, WebViewActivity.class);
        intent.putExtra("intentdata", data);
        intent.putExtra(TITLE, title);
        intent.putExtra("intenturl", url);
        intent.putExtra("useragent", userAgentChange);
        cnt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int contentView() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        // Missing string extras come back null, and a missing "useragent" flag defaults to true.
        // For example, startWebViewActivityData(cnt, title, data) gives url null, data set and
        // useragent true.
        webViewFragment = WebViewFragment.getInstance(getIntent().getStringExtra("intenturl"), getIntent().getStringExtra("intentdata"), getIntent().getBooleanExtra("useragent", true));
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_frame, webViewFragment, "weebview");
        transaction.commit();
        setTitle(getIntent().getStringExtra(TITLE));
        showBack();
    }
}
