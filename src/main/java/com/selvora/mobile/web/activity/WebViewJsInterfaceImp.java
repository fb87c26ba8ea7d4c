package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selvora.game.sdk.base.ActionBroadcast;

import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

/**
 * The H5 page's bridge, window.AndroidCallBack: the page calls the SDK's web actions and logs the
 * player in, and the SDK asks the page to log in again.
 */
public class WebViewJsInterfaceImp extends DefaultJsInterface implements WebViewJsInterface {
    public static final String NAME = "AndroidCallBack";
    private final Activity activity;
    private final IWebView webView;

    public WebViewJsInterfaceImp(Activity activity, IWebView webView) {
        super(activity, (WebView) webView.getWebView());
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * The H5 login page's account and password, logged in as the login dialog would (109).
     */
    @JavascriptInterface
    public void login(String account, String password) {
        final Bundle args = new Bundle();
        args.putString("ActionCode.Argument.account", account);
        args.putString("ActionCode.Argument.password", password);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBroadcast.getInstance().sendAction(activity, 109, args, null);
            }
        });
    }

    @Override
    public void reLogin() {
        webView.load("javascript:window.reLogin && window.reLogin()");
    }
}
