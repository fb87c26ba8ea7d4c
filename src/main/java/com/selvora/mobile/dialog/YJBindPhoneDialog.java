/*
 * Builds a form that first sends the typed phone for a verification code as action 201, then sends
 * the typed code as action 202. Both buttons are visible from the start, and the form keeps no
 * state between the steps.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.selvora.game.sdk.base.IActionContainer;

/**
 * Binds a phone to the logged-in account: the code (201), then the binding (202).
 */
public class YJBindPhoneDialog extends YJFormDialog {

    public YJBindPhoneDialog(Activity activity, IActionContainer parent) {
        super(activity, "绑定手机", parent);
    }

    @Override
    protected void buildForm() {
        final EditText phone = addInput("手机号", INPUT_NUMBER);
        addButton("获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(201, args("phone", text(phone)));
            }
        });
        final EditText code = addInput("验证码", INPUT_NUMBER);
        addButton("绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is sent; the phone is not repeated with this action.
                sendAction(202, args("code", text(code)));
            }
        });
    }
}
