/*
 * Builds an exit confirmation dialog whose message depends on the extras. When they carry a
 * non-empty "wx_gzh_name", the text adds an invitation to follow that account. Pressing the
 * confirm button reports status 0 to the listener.
 */
package com.selvora.mobile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvora.mobile.dialog.YJMessageTipsDialog;

/**
 * Asks before the game exits; with a WeChat official account it invites the player to follow it.
 */
public class YJExitDialogFragment extends YJMessageTipsDialog {

    public interface OnExitListener {
        void exitSuccess(int status);
    }

    public YJExitDialogFragment(Context context, Bundle extras, final OnExitListener listener) {
        // content must be static because it is evaluated as an argument to super, before the
        // instance exists.
        super(context, "退出游戏", content(extras), "退出", "继续游戏");
        setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is only dereferenced here at click time, so it must be non-null by
                // then.
                listener.exitSuccess(0);
            }
        });
    }

    private static String content(Bundle extras) {
        // A null bundle and a missing or empty name both fall back to the plain question.
        String wechatName = extras == null ? null : extras.getString("wx_gzh_name");
        return TextUtils.isEmpty(wechatName) ? "确定要退出游戏吗？"
                : "确定要退出游戏吗？关注公众号「" + wechatName + "」可领取福利。";
    }
}
