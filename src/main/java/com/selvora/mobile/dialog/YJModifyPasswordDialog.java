/*
 * Two masked password fields and a confirm button. The button sends 203 with oldPassword and
 * newPassword, both trimmed and read at the moment of the click.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.selvora.game.sdk.base.IActionContainer;

/**
 * Changes the logged-in account's password (203).
 */
public class YJModifyPasswordDialog extends YJFormDialog {

    public YJModifyPasswordDialog(Activity activity, IActionContainer parent) {
        super(activity, "修改密码", parent);
    }

    @Override
    protected void buildForm() {
        // Both fields are final locals so the click listener can read them at click time rather
        // than at build time.
        final EditText oldPassword = addInput("原密码", INPUT_PASSWORD);
        final EditText newPassword = addInput("新密码（至少6位）", INPUT_PASSWORD);
        addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(203, args("oldPassword", text(oldPassword), "newPassword", text(newPassword)));
            }
        });
    }
}
