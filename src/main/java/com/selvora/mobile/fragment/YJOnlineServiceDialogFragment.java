/*
 * Shows the customer service page for an archive type inside a web dialog and lets that page
 * upload files. When the page asks for a file, the chooser intent is started from the host
 * activity and the pending callback is kept in a field. The host must forward its onActivityResult
 * here so the chosen files reach the page and the field is cleared.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvora.game.sdk.YJState;
import com.selvora.mobile.dialog.YJWebDialog;

/**
 * The online customer service page; files the page asks for are picked through the activity and
 * come back in onActivityResult.
 */
public class YJOnlineServiceDialogFragment extends YJWebDialog {
    /**
     * Ties the chooser result back to this dialog, so the host activity's other requests must not
     * use the same code.
     */
    private static final int REQUEST_FILE = 0x5301;
    private ValueCallback<Uri[]> fileCallback;

    public YJOnlineServiceDialogFragment(Activity activity, int archiveType) {
        // For archiveType 2 the address is the domain followed by "/service?type=2".
        super(activity, "在线客服", YJState.get().getDomain() + "/service?type=" + archiveType);
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        // Looked up after the base setup, so the settings and chrome client set here apply on top
        // of it.
        WebView page = view.findViewById(loadId("yj_web_dialog_wb"));
        page.getSettings().setJavaScriptEnabled(true);
        page.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                getActivity().startActivityForResult(params.createIntent(), REQUEST_FILE);
                // Returning true tells the WebView that this code now owns the callback and will
                // answer it later.
                return true;
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            // parseResult gives null when the user cancels; that null is still delivered so the
            // page is not left waiting.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so that a later result with the same code is not delivered a second time.
            fileCallback = null;
        }
    }
}
