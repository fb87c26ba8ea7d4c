/*
 * Web view operations an activity drives without knowing the engine behind them; OSWebView
 * implements them over the system WebView. A caller configures with defaultSetting and
 * setupClient, attaches with addTo, sets handlers and the script interface, then calls load, and
 * forwards its lifecycle and activity results.
 */
package com.selnovex.sdk.channel.webview.wk;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selnovex.sdk.channel.webview.WebViewJsInterfaceImp;
import com.selnovex.sdk.channel.webview.handler.OpenUrlHandler;
import com.selnovex.sdk.channel.webview.handler.PageDoneHandler;

public interface IWebView {
    void defaultSetting();

    void setupClient();

    void addTo(FrameLayout parent, FrameLayout.LayoutParams layoutParams);

    void noScroll();

    void setOpenUrlHandler(OpenUrlHandler handler);

    void setPageDoneHandler(PageDoneHandler handler);

    void addJavascriptInterface(WebViewJsInterfaceImp jsInterface);

    void load(String url);

    View getWebView();

    void addProgressBar(ProgressBar progressBar);

    void syncCookie();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();
}
