/*
 * Shows help pages in a WebView with JavaScript, DOM storage and a JavaScriptObject bridge named
 * "p_plus". The start URL comes from the "ddsmart.help" system property, with a fallback. Links on
 * the same scheme, host and port load in place; any other link is handed to an external
 * ACTION_VIEW activity. The back key walks WebView history before closing, and the loading
 * indicator is hidden each time a page finishes.
 */
package com.dd.ddsmart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.JavaScriptObject;
import com.dd.ddsmart.biz.manager.NetManager;

public class HelpActivity extends BaseActivity {
    private WebView webView;
    /**
     * Read once per instance. It is the start page and also the reference origin in isSameOrigin.
     */
    private String Url = System.getProperty("ddsmart.help", "https://iot.example/Help");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initUI();
    }

    private void initUI() {
        webView = findViewById(R.id.webView);
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        initViewWeb();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavaScriptInterface"})
    private void initViewWeb() {
        webView.getSettings().setJavaScriptEnabled(true);
        // With a network, normal caching applies. Offline, cached copies are used first, even if
        // stale.
        if (NetManager.isNetworkAvailable()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        //支持在js中调用本地
        webView.addJavascriptInterface(new JavaScriptObject(this), "p_plus");
        loadUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl() {
        // Shown once before the first load and hidden in onPageFinished.
        showLoading();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isSameOrigin(url)) {
                    // another site opens in the browser, away from the page's script bridge
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-origin links are loaded into this WebView explicitly, and true tells it the
                // load is already handled.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is read but not used.
                view.getTitle();
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        webView.loadUrl(Url);
    }

    private boolean isSameOrigin(String url) {
        Uri target = Uri.parse(url);
        Uri home = Uri.parse(Url);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(home.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(home.getHost())
                && target.getPort() == home.getPort();
    }

    //改写物理按键--返回上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no history left, back closes the help screen.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView is released after the activity
        // teardown.
        webView.removeAllViews();
        webView.destroy();
    }
}
