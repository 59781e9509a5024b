/*
 * Hosts a WebView built in code. getInstance stores url, data and the user-agent flag in the
 * fragment arguments, and onCreateView reads them back. It enables JavaScript and overview-mode
 * scaling, and installs a client that keeps every navigation in this view and drives the progress
 * indicator from page start and finish. It then loads either the inline data or the url. The
 * arguments are the only state, so a recreated fragment builds the same page again.
 */
package com.dorlavik.fx.fxminipos.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.util.CommonUtil;

/**
 * Shows a web page: the inline HTML data when given (relative links resolve against url),
 * otherwise the url itself.
 */
public class WebViewFragment extends BaseFragment {

    /**
     * Defaults userAgentChange to true, the same default onCreateView uses when it reads the flag.
     */
    public static WebViewFragment getInstance(String url, String data) {
        return getInstance(url, data, true);
    }

    /**
     * userAgentChange sets the app's version name as the user agent, as MerchantWebViewActivity
     * does.
     */
    public static WebViewFragment getInstance(String url, String data, boolean userAgentChange) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("data", data);
        args.putBoolean("useragent", userAgentChange);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Precondition: the fragment comes from getInstance, which always sets arguments; with
        // none, the getBoolean call below throws NullPointerException.
        Bundle args = getArguments();
        if (args.getBoolean("useragent", true)) {
            settings.setUserAgentString(CommonUtil.getVersionName());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps followed links in this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page start, including redirects and followed links, and
                // onPageFinished hides the indicator again.
                showProgress(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showProgress(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops the load on any certificate error, so such a page is not shown.
                handler.cancel();
            }
        });
        String url = args.getString("url");
        String data = args.getString("data");
        // data wins when both are set, and url then serves only as the base for relative links,
        // e.g. an img src of b.png resolves against url's folder. With neither set, the view stays
        // empty.
        if (data != null) {
            webView.loadDataWithBaseURL(url, data, "text/html", "utf-8", null);
        } else if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
