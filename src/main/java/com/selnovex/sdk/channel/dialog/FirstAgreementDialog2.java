/*
 * Non-cancellable consent dialog with a longer message on collecting user information and two
 * tappable spans. Each span opens an AgreementDialog for the user-agreement or privacy URL. Agree
 * saves a separate flag through SpUtils.setPrivacyAgreement2 and dismisses. Disagree opens
 * AgreementConfirmDialog and keeps this dialog open. Width scales with the display according to
 * orientation.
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
public class FirstAgreementDialog2 extends IssuerBaseDialog implements View.OnClickListener {
    private Button disagreeBtn;
    private Button agreeBtn;
    private TextView contentTv;
    private String AgreementUrl;
    private String privacyAgreementUrl;//隐私政策地址

    public FirstAgreementDialog2(Context context, String AgreementUrl, String privacyUrl) {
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

        // Both span ranges below depend on this exact wording; editing the text means recounting
        // them.
        String content = "为了更好地为您提供与游戏相关的服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。您可通过阅读《用户协议》和《隐私政策》了解我们收集、使用、存储、分享个人信息的情况，以及对您个人隐私的保护措施。如您同意，请点击【同意】接收我们的服务";

        //设置部分文字点击事件
        SpannableString spannableString = new SpannableString(content);

        // Tapping opens the agreement URL in a new AgreementDialog stacked on this one.
        ClickableSpan userAgreementClickspan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //打开用户协议
                jumpDetailAgreement(AgreementUrl);
            }
        };

        // Counting from 0, the comma after 需要 is at 35 and 。 at 45, placing the 《 before 用户协议 at
        // 52. The exclusive end 58 covers 《用户协议》 at indices 52 to 57.
        spannableString.setSpan(userAgreementClickspan, 52, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyClickspan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                //打开隐私政策
                jumpDetailAgreement(privacyAgreementUrl);
            }
        };
        // Index 58 is 和, so 59 to 64 covers 《隐私政策》.
        spannableString.setSpan(privacyClickspan, 59, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setText(spannableString);

        // Needed so the ClickableSpans receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());


        disagreeBtn =  view.findViewById(ResUtil.getViewId(mContext, "df_channel_agreement_not_agree"));
        disagreeBtn.setOnClickListener(this);
        agreeBtn =  view.findViewById(ResUtil.getViewId(mContext, "df_channel_agreement_agree"));
        agreeBtn.setOnClickListener(this);
    }

    //打开协议链接
    private void jumpDetailAgreement(String url) {
        AgreementDialog dialog = new AgreementDialog(mContext, url);
        dialog.show();

    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Landscape uses 90% of the height as width, portrait 85% of the width; e.g. a 1080x1920
        // portrait display gives 918 px, with height wrapping content.
        if (width > height) {
            return new RelativeLayout.LayoutParams((int) (height * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return new RelativeLayout.LayoutParams((int) (width * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }



    @Override
    public void onClick(View v) {
        if (v == disagreeBtn) {
            // The consent dialog remains underneath.
            AgreementConfirmDialog dialog = new AgreementConfirmDialog(mContext);
            dialog.show();
        } else if (v == agreeBtn) {
            // Saves the second consent flag before closing.
            SpUtils.setPrivacyAgreement2(mContext, true);
            dismiss();
        }
    }



    @Override
    public boolean isFullScreen() {
        return false;
    }
}
