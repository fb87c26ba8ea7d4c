/*
 * Non-cancellable consent dialog whose message carries two tappable spans. Each span opens an
 * AgreementDialog for the user-agreement or privacy URL. Agree saves the flag through
 * SpUtils.setPrivacyAgreement and dismisses. Disagree opens AgreementConfirmDialog on top and
 * leaves this dialog open. Width is a fraction of the display that depends on orientation.
 */
package com.selnovex.sdk.channel.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovex.sdk.channel.http.utils.SpUtils;
import com.selnovex.sdk.channel.utils.ResUtil;

//第一次同意协议弹出的协议窗口
public class FirstAgreementDialog extends IssuerBaseDialog implements View.OnClickListener {
    private Button disagreeBtn;
    private Button agreeBtn;
    private TextView contentTv;
    private String AgreementUrl;
    private String privacyAgreementUrl;//隐私政策地址

    public FirstAgreementDialog(Context context, String AgreementUrl,String privacyUrl) {
        super(context, ResUtil.getStyleId(context, "issuer_common_dialog"));
        this.AgreementUrl = AgreementUrl;
        this.privacyAgreementUrl = privacyUrl;
    }

    @Override
    protected int getContentLayoutId() {

        return ResUtil.getLayoutId(mContext, "df_channel_agreement_layout");
    }

    @Override
    protected void setupView(View view) {
         setCancelable(false);
        contentTv =  view.findViewById(ResUtil.getViewId(mContext, "df_channel_agreement_content"));

        // The span offsets below index into this exact string, so any change to the text must move
        // them as well.
        String content = "\n请您审慎阅读《用户协议》和《隐私政策》条款，如您已了解各条款，请点击“同意”开始接受我们提供的服务。";

        //设置部分文字点击事件
        SpannableString spannableString = new SpannableString(content);

        ClickableSpan userAgreementClickspan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //打开用户协议
                jumpDetailAgreement(AgreementUrl);
            }
        };

        // Offsets count UTF-16 units with the leading newline at 0, so 《 is at 7. The exclusive
        // end 13 covers 《用户协议》 at indices 7 to 12.
        spannableString.setSpan(userAgreementClickspan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyClickspan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //打开隐私政策
                jumpDetailAgreement(privacyAgreementUrl);
            }
        };
        // Index 13 is 和, so 14 to 19 covers 《隐私政策》.
        spannableString.setSpan(privacyClickspan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setText(spannableString);

        // LinkMovementMethod routes touches to the ClickableSpans; without it, taps on them do
        // nothing.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());


        disagreeBtn =  view.findViewById(ResUtil.getViewId(mContext, "df_channel_agreement_not_agree"));
        disagreeBtn.setOnClickListener(this);
        agreeBtn =  view.findViewById(ResUtil.getViewId(mContext, "df_channel_agreement_agree"));
        agreeBtn.setOnClickListener(this);
    }

    //打开协议链接
    private void jumpDetailAgreement(String url) {
        // Each tap creates a new page dialog over this one.
        AgreementDialog dialog = new AgreementDialog(mContext, url);
        dialog.show();

    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Landscape width is 90% of the height, e.g. 1920x1080 gives 972 px. Portrait width is 85%
        // of the width, e.g. 1080x1920 gives 918 px. Height wraps the content in both cases.
        if (width > height) {
            return new RelativeLayout.LayoutParams((int) (height * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return new RelativeLayout.LayoutParams((int) (width * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }



    @Override
    public void onClick(View v) {
        if (v == disagreeBtn) {
            // This dialog stays open beneath the confirm dialog.
            AgreementConfirmDialog dialog = new AgreementConfirmDialog(mContext);
            dialog.show();
        } else if (v == agreeBtn) {
            // Consent is written before dismissing, so it is stored even though the dialog then
            // closes.
            SpUtils.setPrivacyAgreement(mContext, true);
            dismiss();
        }
    }



    @Override
    public boolean isFullScreen() {
        return false;
    }
}
