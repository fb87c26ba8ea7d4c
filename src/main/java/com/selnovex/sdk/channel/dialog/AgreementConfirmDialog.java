/*
 * Builds a non-cancelable alert with two buttons, asking the player to accept the agreements. The
 * negative button finishes the activity the dialog was built with; the positive button gets no
 * listener here.
 */
package com.selnovex.sdk.channel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Shown when the player declines the agreement: back to the agreement, or leave the game.
 */
public class AgreementConfirmDialog {
    private final CustomAlertDialog dialog;

    public AgreementConfirmDialog(final Context context) {
        dialog = new CustomAlertDialog.Builder().setCancelable(false)
                .setTitle("温馨提示")
                .setInfo("您需要同意《用户协议》和《隐私政策》才能使用我们的服务。")
                .setPositiveButton("查看协议", null)
                .setNegativeButton("退出游戏", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick(View targetView, Dialog theDialog) {
                        // Only an Activity can be finished; with any other context this listener
                        // does nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }).create(context);
    }

    public void show() {
        dialog.show();
    }
}
