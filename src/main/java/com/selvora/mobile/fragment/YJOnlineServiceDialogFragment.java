package com.selvora.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.game.sdk.YJState;
import com.selvora.mobile.dialog.YJBaseDialog;

/**
 * The online customer service page; files the page asks for are picked through the activity and
 * come back in onActivityResult.
 */
public class YJOnlineServiceDialogFragment extends YJBaseDialog {
    private static final int REQUEST_FILE = 0x5301;
    private final int archiveType;
    private ValueCallback<Uri[]> fileCallback;

    public YJOnlineServiceDialogFragment(Activity activity, int archiveType) {
        super(activity);
        this.archiveType = archiveType;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_web_dialog");
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void setupView(View view) {
        setTitleText(getString("yj_service_title_text"));
        getCloseButton(view, ViewGroup.LayoutParams.MATCH_PARENT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        WebView page = view.findViewById(loadId("yj_web_dialog_wb"));
        page.getSettings().setJavaScriptEnabled(true);
        page.setWebViewClient(new WebViewClient());
        page.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                getActivity().startActivityForResult(params.createIntent(), REQUEST_FILE);
                return true;
            }
        });
        page.loadUrl(YJState.get().getDomain() + "/service?type=" + archiveType);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }
}
