package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

/**
 * The H5 page's bridge, window.AndroidCallBack: the page calls the SDK's web actions, and the SDK
 * asks the page to log in again.
 */
public class WebViewJsInterfaceImp extends DefaultJsInterface implements WebViewJsInterface {
    public static final String NAME = "AndroidCallBack";
    private final IWebView webView;

    public WebViewJsInterfaceImp(Activity activity, IWebView webView) {
        super(activity, (WebView) webView.getWebView());
        this.webView = webView;
    }

    @Override
    public void reLogin() {
        webView.load("javascript:window.reLogin && window.reLogin()");
    }
}
