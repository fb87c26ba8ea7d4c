/*
 * Builds a staged reset form that opens with only the account and phone fields. The code field,
 * its verify button, the new password field and its confirm button stay hidden until the server
 * accepts the step before them. Every button sends the current field texts as an action. Replies
 * come back through notifyDataChanged, which reveals the next stage after a successful 208 or 209
 * and shows a toast after 210.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;

/**
 * A new password through the account's bound phone: the code (208), its check (209), the new
 * password (210). 114 lists the accounts bound to the phone.
 */
public class YJFindPasswordDialog extends YJFormDialog {
    private final String givenAccount;
    private EditText account;
    private EditText phone;
    private EditText code;
    private Button verify;
    private EditText password;
    private Button confirm;

    public YJFindPasswordDialog(Activity activity, IActionContainer parent, String account) {
        super(activity, "找回密码", parent);
        givenAccount = account;
    }

    @Override
    protected void buildForm() {
        account = addInput("账号", INPUT_TEXT);
        // Prefilled with the account the caller passed; the player can still edit it.
        account.setText(givenAccount);
        phone = addInput("绑定的手机号", INPUT_NUMBER);
        addButton("获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(208, args("account", text(account), "phone", text(phone)));
            }
        });
        // The bound-accounts lookup is available at any stage and sends only the phone text.
        addLine("查看此手机绑定的账号").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(114, args("phone", text(phone)));
            }
        });
        code = addInput("验证码", INPUT_NUMBER);
        verify = addButton("验证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(209, args("account", text(account), "phone", text(phone), "code", text(code)));
            }
        });
        password = addInput("新密码（至少6位）", INPUT_PASSWORD);
        confirm = addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset carries only the account and password; the verified code is not sent
                // again.
                sendAction(210, args("account", text(account), "password", text(password)));
            }
        });
        // Hides the later stages once they are added, so the form opens at the first step.
        show(false, code, verify, password, confirm);
    }

    private static void show(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {
        // A failed reply returns before the code check, so no stage opens on failure.
        if (!succeeded(data)) {
            return;
        }
        if (actionCode == 208) {
            // Example: a successful 208 reveals code and verify; a later successful 209 reveals
            // password and confirm, and the earlier fields stay visible.
            show(true, code, verify);
        } else if (actionCode == 209) {
            show(true, password, confirm);
        } else if (actionCode == 210) {
            ToastUtils.toastShow(getContext(), "密码已重置，请用新密码登录");
        }
    }
}
