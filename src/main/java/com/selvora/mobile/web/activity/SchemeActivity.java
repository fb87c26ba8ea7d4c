/*
 * Builds its layout in code: a full-size WebView with JavaScript and DOM storage, a bridge object
 * under WebViewJsInterfaceImp.NAME, and a close button pinned to the top end. onCreate then reads
 * the game id, gives subclasses the onCreated hook, and only after that loads parseUrl. A subclass
 * can therefore prepare the state that getDefaultUri or parseUrl rely on. getQuery and
 * buildUrlWithParams let a subclass carry the original query onto another address.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvora.game.sdk.YJAPI;

import java.util.Map;

/**
 * A full-screen web page of the SDK with a close button; the page gets window.AndroidCallBack.
 * The address is the intent's data unless a subclass names another.
 */
public class SchemeActivity extends Activity {
    /**
     * Read from YJAPI in onCreate before onCreated runs, so subclasses can already use it there.
     */
    protected int gameId;
    private WebView webView;
    private TextView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new DefaultJsInterface(this, webView), WebViewJsInterfaceImp.NAME);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        closeButton = new TextView(this);
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(0xCC333333);
        closeButton.setPadding(24, 12, 24, 12);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added after the WebView, so the FrameLayout draws it above the page.
        frame.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(frame);
        gameId = YJAPI.getInstance().getGameId();
        // Runs after the views exist and before the first load.
        onCreated(savedInstanceState);
        webView.loadUrl(parseUrl());
    }

    protected void onCreated(Bundle savedInstanceState) {
    }

    protected Uri getDefaultUri() {
        return getIntent().getData();
    }

    public String getQuery() {
        Uri uri = getDefaultUri();
        // Returns the encoded form, so a value such as a%20b stays escaped; null when the intent
        // has no data.
        return uri == null ? null : uri.getEncodedQuery();
    }

    /**
     * The address without its query; subclasses add their parameters.
     */
    protected String parseUrl() {
        Uri uri = getDefaultUri();
        return uri == null ? "about:blank" : uri.buildUpon().clearQuery().build().toString();
    }

    public void setCloseVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String buildUrlWithParams(String url, Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values go through String.valueOf, so a null becomes "null"; parameters already in
            // url are kept and the new ones follow them.
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
