/*
 * Exposes JavaScript-callable methods that let a page in a WebView drive its hosting Activity. A
 * page can finish the Activity, navigate or go back in the WebView, run script, show a toast, and
 * open further URI or web screens. Methods that touch the WebView post their work to the UI thread
 * through the Activity, because bridge calls arrive on a background thread. The Activity and
 * WebView references are fixed at construction and shared by every bridge call. showSDKWeb and
 * showNoCloseSDKWeb funnel into showSDKWebWithHost, which attaches whatever getCurrentExtras
 * returns.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.Utils;

public class DefaultJsInterface implements SchemeWebViewJsInterface {

    private Activity activity;
    private WebView webView;

    public DefaultJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public void close() {
        activity.finish();
    }


    @Override
    @JavascriptInterface
    public void gotoUri(String uri) {
        Utils.jumpUri(activity, uri, null);
    }

    @Override
    @JavascriptInterface
    public void gotoUriForResult(String uri, int requestCode) {
        Utils.jumpUriForResult(activity, uri, null, requestCode);
    }

    @Override
    @JavascriptInterface
    public void load(final String url) {
        if (webView != null) {
            // WebView calls must run on the UI thread, so the load is posted there; with a null
            // WebView the call silently does nothing.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void back() {
        if (webView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no history to go back to, the call leaves the current page as it is.
                    if (!webView.canGoBack()) {
                        return;
                    }
                    webView.goBack();
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void loadJs(String jss) {
        // Runs the script by loading a javascript: URL through load, so it inherits the UI-thread
        // posting and the null check, and any result is dropped. For example, loadJs("f()") loads
        // "javascript:f()".
        load("javascript:" + jss);
    }

    /**
     * Unlike loadJs, this hands the script's result to the callback. It is not posted to the UI
     * thread, so callers must already be on it. Below API 19, or with no WebView, the callback is
     * never invoked.
     */
    protected void evaluateJs(String jss, ValueCallback mCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (webView != null) {
                webView.evaluateJavascript(String.format("javascript:%s", jss), mCallback);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void showTips(String tip) {
        ToastUtils.toastShow(activity, tip);
    }

    @Override
    @JavascriptInterface
    public void open(String url) {
        Utils.openWebActivity(activity, url, null, null);
    }

    @Override
    @JavascriptInterface
    public void showSDKWeb(String url) {
        openH5WebActivity(url, true);
    }

    @Override
    @JavascriptInterface
    public void showNoCloseSDKWeb(String url) {
        openH5WebActivity(url, false);
    }

    private void openH5WebActivity(String url, boolean closeVisible) {
        String host = Uri.parse(YJState.get().getH5Domain()).getHost();
        showSDKWebWithHost(url, host, closeVisible);
    }

    /**
     * Hook that returns no extras by default; subclasses override it to pass a Bundle to every web
     * screen opened through showSDKWebWithHost.
     */
    protected Bundle getCurrentExtras() {
        return null;
    }

    @Override
    @JavascriptInterface
    public void showSDKWebWithHost(String url, String host, boolean isClose) {
        Utils.openWebActivity(activity, url, host, isClose, getCurrentExtras());
    }
}
