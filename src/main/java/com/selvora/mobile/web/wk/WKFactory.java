/*
 * Returns a new wrapper around a system WebView set up for JavaScript, DOM storage and UTF-8. The
 * wrapper keeps the open-url and page-done handlers, the progress bar and the bridge in fields
 * that the client callbacks read at call time, so they may be set before or after loading starts.
 * Handler exceptions are logged and do not reach the WebView. Callers place it with addTo, load
 * pages, and forward onResume and onPause.
 */
package com.selvora.mobile.web.wk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvora.common.Log;
import com.selvora.mobile.web.activity.WebViewJsInterfaceImp;
import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

/**
 * Creates the SDK's web view over the system WebView.
 */
public class WKFactory {

    /**
     * Each call builds a new WebView bound to the given activity.
     */
    public static IWebView createWebView(Activity activity) {
        return new SystemWebView(activity);
    }

    private static final class SystemWebView implements IWebView {
        private final WebView webView;
        private OpenUrlHandler openUrlHandler;
        private PageDoneHandler pageDoneHandler;
        private ProgressBar progressBar;
        private WebViewJsInterfaceImp jsInterface;

        SystemWebView(Activity activity) {
            webView = new WebView(activity);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Returning true stops the WebView from loading the url; with no handler,
                        // or when the handler throws, the WebView loads the url itself.
                        return openUrlHandler != null && openUrlHandler.handle(url);
                    } catch (Exception e) {
                        Log.e("open " + url + ": " + e);
                        return false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        // Runs for each finished page; a failure in the handler is only logged.
                        if (pageDoneHandler != null) pageDoneHandler.handle(url);
                    } catch (Exception e) {
                        Log.e("page done " + url + ": " + e);
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                        // The bar is visible while progress is below 100 and hidden at 100; for 40
                        // it shows 40 of 100.
                        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }

        /**
         * Beneath the parent's other views, so a loading cover stays on top until hidden.
         */
        @Override
        public void addTo(FrameLayout parent, FrameLayout.LayoutParams layoutParams) {
            parent.addView(webView, 0, layoutParams);
        }

        @Override
        public void noScroll() {
            // Only the scrollbars and the over-scroll effect are turned off.
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        @Override
        public void syncCookie() {
            // Writes the cookies held in memory to persistent storage; it does not copy cookies
            // from anywhere else.
            CookieManager.getInstance().flush();
        }

        @Override
        public void addProgressBar(ProgressBar bar) {
            progressBar = bar;
            // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
            bar.setMax(100);
            // The bar becomes a child of the WebView itself rather than of the parent layout.
            webView.addView(bar);
        }

        /**
         * This web view opens no page for a result, so none is awaited.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void load(String url) {
            webView.loadUrl(url);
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
            // Kept so that getWebViewJsInterface can return it; null until this is called.
            this.jsInterface = jsInterface;
            // The page reaches it as window.AndroidCallBack, and it takes effect from the next
            // page load.
            webView.addJavascriptInterface(jsInterface, WebViewJsInterfaceImp.NAME);
        }

        @Override
        public void onResume() {
            // The host must forward its own onResume and onPause here so the WebView resumes and
            // pauses with it.
            webView.onResume();
        }

        @Override
        public void onPause() {
            webView.onPause();
        }

        @Override
        public View getWebView() {
            return webView;
        }

        @Override
        public WebViewJsInterface getWebViewJsInterface() {
            return jsInterface;
        }
    }
}
