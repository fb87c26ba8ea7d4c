/*
 * Wraps one system WebView built on the given activity and adapts it to IWebView. Handlers and the
 * progress bar live in fields that the clients installed by setupClient read only when WebView
 * calls back, so they may be set before or after setupClient, but without setupClient none of them
 * is ever called. addJavascriptInterface belongs before load, because WebView exposes a newly
 * added object to pages only from the next page load.
 */
package com.selnovex.sdk.channel.webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selnovex.sdk.channel.webview.handler.OpenUrlHandler;
import com.selnovex.sdk.channel.webview.handler.PageDoneHandler;
import com.selnovex.sdk.channel.webview.wk.IWebView;

/**
 * IWebView over the system WebView.
 */
public class OSWebView implements IWebView {
    private static final String TAG = "DFWebView";

    private final WebView webView;
    private OpenUrlHandler openUrlHandler;
    private PageDoneHandler pageDoneHandler;
    private ProgressBar progressBar;

    /**
     * Private so instances come only from create, which hands them out as IWebView.
     */
    private OSWebView(Activity activity) {
        webView = new WebView(activity);
    }

    public static IWebView create(Activity activity) {
        return new OSWebView(activity);
    }

    @Override
    public void defaultSetting() {
        WebSettings settings = webView.getSettings();
        // Script must run for the page to call the object added by addJavascriptInterface.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    public void setupClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // True stops WebView from loading the url; with no handler, or when the
                    // handler throws, the answer is false and WebView loads the url itself.
                    return openUrlHandler != null && openUrlHandler.handle(url);
                } catch (Exception e) {
                    Log.e(TAG, "open url " + url, e);
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A handler's exception is logged here rather than thrown back into WebView's
                // callback.
                try {
                    if (pageDoneHandler != null) {
                        pageDoneHandler.handle(url);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "page done " + url, e);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // Progress runs 0 to 100: at 35 the bar is shown, at 100 it is hidden, and a
                    // later load shows it again as its progress restarts below 100.
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * The web view goes beneath the parent's other views, so a loading cover stays on top until
     * it is hidden.
     */
    @Override
    public void addTo(FrameLayout parent, FrameLayout.LayoutParams layoutParams) {
        parent.addView(webView, 0, layoutParams);
    }

    @Override
    public void noScroll() {
        // The page can still scroll; only the scroll bars and the overscroll effect are turned
        // off.
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void setOpenUrlHandler(OpenUrlHandler handler) {
        openUrlHandler = handler;
    }

    @Override
    public void setPageDoneHandler(PageDoneHandler handler) {
        pageDoneHandler = handler;
    }

    @Override
    public void addJavascriptInterface(WebViewJsInterfaceImp jsInterface) {
        webView.addJavascriptInterface(jsInterface, WebViewJsInterfaceImp.NAME);
    }

    @Override
    public void load(String url) {
        webView.loadUrl(url);
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public void addProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);
        // The bar becomes a child of the WebView itself, so it sits over the page rather than in
        // the parent layout.
        webView.addView(progressBar);
    }

    @Override
    public void syncCookie() {
        // Writes the cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }

    /**
     * This view opens no file chooser or other page for a result, so there is none to take.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        // Forwarded so the WebView pauses and resumes along with the activity's lifecycle.
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }
}
