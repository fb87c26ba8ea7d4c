/*
 * Abstraction over a web view that an activity places in a layout, loads pages into, and drives
 * through its lifecycle. Link and page-finished events go to the handlers set on it, and a
 * progress bar can follow loading. The JavaScript bridge is both added and read back through it.
 */
package com.selvora.mobile.web.wk;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvora.mobile.web.activity.WebViewJsInterfaceImp;
import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

public interface IWebView {
    void addTo(FrameLayout parent, FrameLayout.LayoutParams layoutParams);

    void noScroll();

    void syncCookie();

    void addProgressBar(ProgressBar progressBar);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void load(String url);

    void setOpenUrlHandler(OpenUrlHandler handler);

    void setPageDoneHandler(PageDoneHandler handler);

    void addJavascriptInterface(WebViewJsInterfaceImp jsInterface);

    void onResume();

    void onPause();

    View getWebView();

    WebViewJsInterface getWebViewJsInterface();
}
