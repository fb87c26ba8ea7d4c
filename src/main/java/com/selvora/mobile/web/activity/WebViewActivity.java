/*
 * Gives subclasses a webView field, a default settings setup, and two entry points callable from
 * any thread. loadJs runs script in the page, and close, exposed to the page's JavaScript,
 * finishes the activity. Both hop to the UI thread, because bridge calls arrive off the main
 * thread and WebView and finish must be used on it.
 */
package com.selvora.mobile.web.activity;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvora.mobile.activity.ActionActivity;

/**
 * A web page that sends actions to the SDK; its page may close it through window.AndroidCallBack.
 */
public class WebViewActivity extends ActionActivity {
    protected WebView webView;

    /**
     * webView must be assigned by the subclass before this runs; the returned settings can be
     * changed further.
     */
    protected WebSettings defaultSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        return settings;
    }

    public void loadJs(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For js "f(1)" this loads "javascript:f(1)" into the current page.
                webView.loadUrl("javascript:" + js);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
