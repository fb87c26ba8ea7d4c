/*
 * buildForm lays out one of two forms depending on regPattern, then adds two clickable lines that
 * both forms share: one switches to the other form, the other opens the agreement.
 * notifyDataChanged puts the random account and password from a 104 answer into the fields and
 * shows a toast after a successful 211. After a successful 212 or 213 it closes the dialog.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.FastRegResultBean;

/**
 * Registration by account (213, with a random account offered by 104) or by phone (211 for the
 * code, then 212); 107 switches between the two, 105 opens the agreement. The SDK logs the new
 * account in.
 */
public class YJRegisterDialog extends YJFormDialog {
    /**
     * Values for regPattern; any value other than BY_ACCOUNT builds the phone form with the phone
     * title.
     */
    public static final int BY_ACCOUNT = 100;
    public static final int BY_PHONE = 101;
    private final int regPattern;
    /**
     * account is set only in the account form, and phone and code only in the phone form; password
     * is set in both.
     */
    private EditText account;
    private EditText phone;
    private EditText code;
    private EditText password;

    public YJRegisterDialog(Activity activity, int regPattern, IActionContainer parent) {
        super(activity, regPattern == BY_ACCOUNT ? "账号注册" : "手机注册", parent);
        this.regPattern = regPattern;
    }

    @Override
    protected void buildForm() {
        if (regPattern == BY_ACCOUNT) {
            account = addInput("账号（6-20位）", INPUT_TEXT);
            password = addInput("密码（至少6位）", INPUT_PASSWORD);
            addButton("随机账号", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The random account comes back through notifyDataChanged as a 104 answer.
                    sendAction(104, null);
                }
            });
            addButton("注册", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the trimmed values, so "  abc123 " goes out as "abc123".
                    sendAction(213, args("account", text(account), "password", text(password)));
                }
            });
        } else {
            phone = addInput("手机号", INPUT_NUMBER);
            addButton("获取验证码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only requests a code; registering then takes 212 with the phone, the code
                    // and the password.
                    sendAction(211, args("phone", text(phone)));
                }
            });
            code = addInput("验证码", INPUT_NUMBER);
            password = addInput("设置密码（至少6位）", INPUT_PASSWORD);
            addButton("注册", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(212, args("phone", text(phone), "code", text(code), "password", text(password)));
                }
            });
        }
        // addLine returns the TextView, which is what lets the whole line act as a link.
        addLine(regPattern == BY_ACCOUNT ? "改用手机注册" : "改用账号注册").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle pattern = new Bundle();
                // Flips the pattern: BY_ACCOUNT (100) becomes BY_PHONE (101), and any other value
                // becomes BY_ACCOUNT.
                pattern.putInt("ActionCode.Argument.regPattern", regPattern == BY_ACCOUNT ? BY_PHONE : BY_ACCOUNT);
                // The form is closed before 107 is sent, so the current form is gone before the
                // switch is requested.
                close();
                sendAction(107, pattern);
            }
        });
        addLine("注册即表示同意《用户协议》和《隐私政策》").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(105, null);
            }
        });
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {
        // 104 is sent only by the account form's button, so account and password exist whenever
        // this branch runs; the answer is read as a FastRegResultBean.
        if (actionCode == 104 && succeeded(data)) {
            account.setText(((FastRegResultBean) data).uname);
            password.setText(((FastRegResultBean) data).pwd);
        } else if (actionCode == 211 && succeeded(data)) {
            ToastUtils.toastShow(getContext(), "验证码已发送");
        } else if ((actionCode == 212 || actionCode == 213) && succeeded(data)) {
            close();
        }
    }
}
