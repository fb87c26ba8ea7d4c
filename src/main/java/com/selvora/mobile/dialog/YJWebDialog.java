/*
 * Shows one URL in a web view under a title, with a close button that calls close(). The dialog's
 * default layout fills its parent in both directions.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A page of the SDK's server, such as the user agreement.
 */
public class YJWebDialog extends YJBaseDialog {
    private final String title;
    private final String url;

    public YJWebDialog(Activity activity, String title, String url) {
        super(activity);
        this.title = title;
        this.url = url;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_web_dialog");
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        // MATCH_PARENT for width and height makes the page take the whole available area.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void setupView(View view) {
        setTitleText(title);
        // This close button is visible and closes the dialog.
        getCloseButton(view, ViewGroup.LayoutParams.MATCH_PARENT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        WebView page = view.findViewById(loadId("yj_web_dialog_wb"));
        // Links followed on the page load inside this web view instead of an outside browser.
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(url);
    }
}
