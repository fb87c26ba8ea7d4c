/*
 * Full-screen dialog that loads one agreement page from the URL given at construction into the
 * layout's WebView through CommonWebView. It is made non-cancellable, and its close icon dismisses
 * it. Layout and view ids are looked up by name through ResUtil using the inherited mContext.
 */
package com.selnovex.sdk.channel.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnovex.sdk.channel.http.utils.CommonWebView;
import com.selnovex.sdk.channel.utils.ResUtil;

//用户协议弹窗
public class AgreementDialog extends IssuerBaseDialog implements View.OnClickListener {

    private ImageView imageView;
    private String AgreementUrl;//用户协议地址
    private WebView webView;

    public AgreementDialog(Context context, String url) {
        super(context);
        // Kept for setupView, which passes it to the web view loader as given.
        AgreementUrl = url;
    }

    @Override
    protected int getContentLayoutId() {
        return ResUtil.getLayoutId(mContext, "df_channel_agreement_2_layout");
    }

    @Override
    protected void setupView(View view) {
        // With cancel turned off, back and outside touches do not close it.
        setCancelable(false);
        webView = view.findViewById(ResUtil.getViewId(mContext, "df_channel_agreement_wb"));
        imageView = view.findViewById(ResUtil.getViewId(mContext, "df_channel_agreement_close"));
        imageView.setOnClickListener(this);

        CommonWebView commonWebView = new CommonWebView(webView);
        commonWebView.loadUrl(AgreementUrl);
    }

    @Override
    public void onClick(View v) {
        // Identity comparison, so only the close icon leads to dismissal.
        if (v == imageView) {
            dismiss();
        }
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Both orientations return match-parent in each dimension, in line with isFullScreen
        // returning true.
        if (width > height) {
            return new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            return new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

}
