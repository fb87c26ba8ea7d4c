/*
 * Full-screen payment page that loads the URL from its intent in a WebView, with an optional
 * Referer header, and shows a non-cancelable progress dialog until a page finishes loading. Links
 * starting with alipay, weixin or mqqwpa go to Util.jumpUri instead of the WebView. When that
 * hand-off succeeds, isLoadedUri makes the page close on its next resume; when it fails, the page
 * closes at once. The dialog is dismissed on page-finished, in finish and in onDestroy, and
 * hideProgress tolerates repeated calls.
 */
package com.selnovex.sdk.channel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnovex.sdk.channel.utils.ResUtil;
import com.selnovex.sdk.channel.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends Activity {
    public static final String EXTRA_PAY_URL = "pay_url";
    public static final String EXTRA_REFERER = "referer";
    private WebView webView;
    private ProgressDialog progressDialog;
    private String payUrl;
    /**
     * Set when a payment-app link was opened through Util.jumpUri, and read in onResume.
     */
    private boolean isLoadedUri = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtil.getLayoutId(this, "df_channel_activity_recharge"));

        Intent intent = getIntent();
        // A missing intent or an empty pay URL closes the page before any view work, and the
        // return keeps the rest of onCreate from running.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_PAY_URL))) {
            payUrl = intent.getStringExtra(EXTRA_PAY_URL);
        } else {
            finish();
            return;
        }
        webView = findViewById(ResUtil.getId(this, "wv_web_recharge"));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Must come after findViewById, since defaultSetting returns null while webView is unset.
        WebSettings webSettings = defaultSetting();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        Map<String ,String> header = new HashMap<>();
        String referer = intent.getStringExtra(EXTRA_REFERER);
        // The Referer header is sent only when the extra is non-empty; otherwise the header map
        // stays empty.
        if (!TextUtils.isEmpty(referer)){
            header.put("Referer",referer);
        }
        showProgress();
        webView.loadUrl(payUrl,header);
        webView.setWebViewClient(new SampleWebViewClient());
    }

    private void showProgress() {
        if (progressDialog == null) {
            // Built lazily with a transparent dialog style and made non-cancelable, so neither an
            // outside tap nor back dismisses it; only hideProgress does.
            progressDialog = new ProgressDialog(this,ResUtil.getStyleId(this,"DFDefDialogTransparent"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        // A second call while the dialog is showing does nothing.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage("支付请求中...");
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes repeated hideProgress calls harmless and lets showProgress
            // build a fresh dialog next time.
            progressDialog = null;
        }

    }

    private WebSettings defaultSetting() {
        if (webView == null) {
            return null;
        }
        WebSettings webSettings = webView.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置是否开启缓存
        webSettings.setAppCacheEnabled(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 是否允许localStorage
        webSettings.setDomStorageEnabled(true);
        // 默认文件编码
        webSettings.setDefaultTextEncodingName("utf-8");
        return webSettings;
    }

    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("alipay") || url.startsWith("weixin") || url.startsWith("mqqwpa") ) {
                        isLoadedUri = Util.jumpUri(RechargeActivity.this, url, null);
                // If the link could not be opened, the payment page closes immediately.
                if (!isLoadedUri) {
                    finish();
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true stops the WebView from loading the payment-app link itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a successful hand-off, the next onResume closes the page instead of showing the
        // leftover web view.
        if (isLoadedUri) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
    }
}
