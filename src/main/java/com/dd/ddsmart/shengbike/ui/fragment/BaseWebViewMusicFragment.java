/*
 * Shows a web page in a WebView with a title bar, a back control and a close control. Subclasses
 * supply the start URL and any JavaScript bridge. onCreateView inflates the layout, sets up the
 * WebView, registers the bridge and then loads the URL. The chrome client copies page titles into
 * the title view and shows the back control only when a finished page is not the start URL. The
 * web client shows a wait dialog when a page starts and hides it when the page finishes.
 */
package com.dd.ddsmart.shengbike.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;

public abstract class BaseWebViewMusicFragment extends BaseOnlineFragment {
    private final String TAG = getClass().getSimpleName();
    /**
     * Default start URL. setFirstUrl replaces it with getUrl() before the first load, and
     * onProgressChanged compares pages against it.
     */
    private String URL_FIRST = "http://www.music-portal.example/";
    private String mUrl = URL_FIRST;

    private View mRootView;
    private WebView mWebView;
    protected TextView mTitleView;
    private View mBackView;
    private ImageView mClose;
    /**
     * Only read through isShowBackButton. A subclass can override that method to stop all
     * back-control updates.
     */
    private boolean showBackButton = true;

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public abstract String getUrl();
    
    public abstract void addJavascriptInterface(WebView webView);

    /**
     * Sets both fields together so that the URL that is loaded is the same one the back-control
     * check compares against.
     */
    private void setFirstUrl(String url){
        Log.d(TAG, "setFirstUrl " + url);
        URL_FIRST = url;
       mUrl = url;
    }
    
    @Override
    public void onDestroy() {
        // mWebView is only assigned in onCreateView, so this expects the view to have been
        // created.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called for the presenter it creates; the view it returns is discarded in favour of the
        // inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.jdplay_webview_layout, null);
        mTitleView = mRootView.findViewById(R.id.title);
        mBackView = mRootView.findViewById(R.id.back_url);
        mClose = mRootView.findViewById(R.id.activity_back);
        mWebView = mRootView.findViewById(R.id.webView);

        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Registered before loadUrl so the bridge is in place for the first page.
        addJavascriptInterface(mWebView);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(mChromeClient);

        setFirstUrl(getUrl());
        // Loads the subclass URL, since setFirstUrl has just run.
        mWebView.loadUrl(mUrl);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the WebView has no history to go back to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });

        return mRootView;
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.v(TAG, "onShowCustomView()....");
            super.onShowCustomView(view, callback);
            // Reports the custom view as hidden straight away, so full-screen content is dismissed
            // as soon as it is shown.
            callback.onCustomViewHidden();
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.v(TAG, "onProgressChanged()....progress = "+ newProgress +
                    " and view url = "+ view.getUrl() +
                    " first url "+URL_FIRST);
            if (!isShowBackButton()) {
                return;
            }
            // Visibility is only updated at full progress. The match is an exact string
            // comparison. For example, a page at the start URL plus "#x" counts as different, so
            // the back control becomes visible.
            if (newProgress == 100) {
                // getActivity() returns null once the fragment is detached, so a late callback
                // would fail here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!URL_FIRST.equals(view.getUrl())) {
                            mBackView.setVisibility(View.VISIBLE);
                        } else {
                            mBackView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTitleView.setText(title);
                }
            });

        }
    };

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with the dialog shown in onPageStarted below. Each loaded page opens and then
            // closes one wait dialog.
            hideWaitDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown for every navigation, including the ones started by the back control.
            showWaitDialog(getString(R.string.prompt), getString(R.string.loading));
        }
    }
}
