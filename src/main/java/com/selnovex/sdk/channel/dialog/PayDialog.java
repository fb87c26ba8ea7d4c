/*
 * Payment chooser dialog that shows the order amount and lets the user pick WeChat or Alipay. It
 * then passes the chosen pay type and the order to IAPI.selfPay and closes. setOrderInfo must be
 * called before the dialog is first shown, because onCreate reads orderInfo once to format the
 * amount. The close button also goes through doPay with an empty type, so closing this way still
 * calls selfPay.
 */
package com.selnovex.sdk.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.IAPI;
import com.selnovex.sdk.channel.utils.ResUtil;
import com.selnovex.sdk.channel.utils.Util;

/**
 * 充值页面
 */

public class PayDialog extends Dialog implements View.OnClickListener{
    private View btnClose;
    private IAPI api;
    private View layoutWechat;
    private OrderInfo orderInfo;
    private TextView tvMoney;

    private View layoutAlipay;

    public PayDialog(Context context, IAPI api) {
        super(context, ResUtil.getStyleId(context, "DFNoBackgroundDialogTransparent"));
        this.api = api;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "df_channel_view_pay_dialog"), null);
        this.setContentView(layout);

        // View ids are resolved by name through ResUtil.getId; all four must exist in the layout.
        btnClose = layout.findViewById(ResUtil.getId(getContext(), "iv_titlebar_right"));
        btnClose.setOnClickListener(this);

        layoutWechat = layout.findViewById(ResUtil.getId(getContext(), "iv_pay_wechat"));
        layoutWechat.setOnClickListener(this);

        layoutAlipay = layout.findViewById(ResUtil.getId(getContext(), "iv_pay_alipay"));
        layoutAlipay.setOnClickListener(this);

        tvMoney = layout.findViewById(ResUtil.getId(getContext(), "tv_pay_money"));
        // The amount is in hundredths, e.g. 1999 shows as 19.99元; with no order, the text is a
        // plain 0.
        tvMoney.setText(orderInfo == null ? "0" : String.format("%.2f元", orderInfo.amount / 100f));
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            // Closing reports an empty pay type rather than skipping selfPay.
            doPay("");
        } else if (v == layoutAlipay) {
            doPay("wap_ipaynow_alipay_fx");
        } else if (v == layoutWechat) {
            doPay("h5_wx_fx");
        }
    }

    /**
     * finalPayType stays empty for the close button, for an unknown type, or when the chosen app
     * is missing, which also shows a toast. selfPay receives it in every case, and the dialog then
     * dismisses.
     */
    private void doPay(String payType) {
        String finalPayType = "";
        if (payType.equals("h5_wx_fx")) {
            //微信支付
            if (Util.isWeChatClientAvailable(getContext())) {
                finalPayType = payType;
            }else {
            	Util.showToast(getContext(), "您尚未安装微信");
            }
        }else if(payType.equals("wap_ipaynow_alipay_fx")) {
            //阿里支付
            if (Util.isAlipayClientAvailable(getContext())) {
                finalPayType = payType;
            }else{
            	Util.showToast(getContext(), "您尚未安装支付宝");
            }
        }
        api.selfPay(finalPayType, orderInfo);
        dismiss();
    }
}
