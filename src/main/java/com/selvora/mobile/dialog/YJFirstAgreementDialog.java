/*
 * Loads the given URL into a web view and waits for the user to agree or disagree. The dialog
 * cannot be cancelled and its close button is hidden. Agreeing is the only way out: it stores the
 * privacy-agreement flag through YJSharePreferences, then dismisses the dialog.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * The agreement shown on the first start: the page, then agree or not. Agreeing is remembered
 * and closes the dialog; not agreeing leaves it open.
 */
public class YJFirstAgreementDialog extends YJBaseDialog implements View.OnClickListener {
    /**
     * Fixed at construction and loaded once, when setupView builds the page.
     */
    private final String url;
    private View agree;
    private View disagree;

    public YJFirstAgreementDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_first_agreement");
    }

    @Override
    protected void setupView(View view) {
        // The back key cannot close the dialog, so the buttons decide the outcome.
        setCancelable(false);
        setTitleText(getString("yj_agreement_title_text"));
        getCloseButton(view, ViewGroup.LayoutParams.MATCH_PARENT).setVisibility(View.GONE);
        WebView page = view.findViewById(loadId("yj_first_agreement_wb"));
        // A plain WebViewClient keeps link navigation inside this web view instead of handing
        // links to an outside browser.
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(url);
        agree = view.findViewById(loadId("yj_first_agreement_agree"));
        disagree = view.findViewById(loadId("yj_first_agreement_disagree"));
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the two views that setupView found and
        // wired.
        if (v == agree) {
            // The flag is stored before dismissing, so it is saved even if anything after the
            // dismiss never runs.
            YJSharePreferences.setPrivacyAgreement(getContext(), true);
            dismiss();
        } else if (v == disagree) {
            // Disagreeing only shows a toast saying the user agreement and privacy policy must be
            // accepted to enter the game, and the dialog stays up.
            ToastUtils.toastShow(getContext(), "需要同意用户协议和隐私政策才能进入游戏");
        }
    }
}
