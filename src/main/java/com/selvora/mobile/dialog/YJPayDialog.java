/*
 * Shows the product name and the amount from the order, then one button per payment action. Every
 * button sends the same order fields under its own action code, plus paymentType as an int
 * argument.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvora.game.sdk.SDKOrderParams;

/**
 * The order and the ways to pay it: WeChat (300), Alipay (301), UnionPay (302) and, when an
 * extension offers one, its own payment type (401).
 */
public class YJPayDialog extends YJFormDialog {
    private final SDKOrderParams order;
    /**
     * 0 means no extra payment type, and then the 401 button is not added.
     */
    private final int paymentType;
    private final String paymentDesc;

    public YJPayDialog(Activity activity, SDKOrderParams order, int paymentType, String paymentDesc) {
        super(activity, "支付", null);
        this.order = order;
        this.paymentType = paymentType;
        this.paymentDesc = paymentDesc;
    }

    @Override
    protected void buildForm() {
        addLine("商品：" + order.getProductName());
        addLine("金额：" + order.getPayCount() + "元");
        addPayButton("微信支付", 300);
        addPayButton("支付宝", 301);
        addPayButton("银联支付", 302);
        if (paymentType != 0) {
            // A null or empty description falls back to the generic label "其他支付" (other payment).
            addPayButton(TextUtils.isEmpty(paymentDesc) ? "其他支付" : paymentDesc, 401);
        }
    }

    private void addPayButton(String text, final int action) {
        addButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the string arguments from the order at click time: serverId, payCount,
                // the order id under "order", the extension under "ext", and roleId.
                Bundle args = args("serverId", order.getServerId(), "payCount", order.getPayCount(),
                        "order", order.getOrderId(), "ext", order.getExtension(), "roleId", order.getRoleId());
                // Put as an int directly, because args stores only strings.
                args.putInt("ActionCode.Argument.payType", paymentType);
                sendAction(action, args);
            }
        });
    }
}
