package com.selnovex.sdk.channel.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.selnovex.sdk.channel.webview.wk.IWebView;

/**
 * Exposed to the game page as window.DFPlatform: the page reads the login JSON with
 * getLoginInfo().
 */
public class WebViewJsInterfaceImp {
    public static final String NAME = "DFPlatform";

    private volatile String loginInfo = "";

    public WebViewJsInterfaceImp(Activity activity, IWebView webView) {
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    @JavascriptInterface
    public String getLoginInfo() {
        return loginInfo;
    }
}
