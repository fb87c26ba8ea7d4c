package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvora.game.sdk.base.IActionContainer;

/**
 * Real-name verification (200) with a name and an 18-character ID number; the account and
 * password given in its arguments go along. A screen that must be passed has no close button.
 */
public class YJRealNameDialog extends YJFormDialog {
    private final Bundle arguments;
    private final boolean closable;

    public YJRealNameDialog(Activity activity, Bundle arguments, boolean closable, IActionContainer parent) {
        super(activity, "实名认证", parent);
        this.arguments = arguments == null ? new Bundle() : arguments;
        this.closable = closable;
    }

    @Override
    protected void buildForm() {
        setCancelable(closable);
        if (!closable) {
            findViewById(loadId("yj_dialog_close")).setVisibility(View.GONE);
        }
        addLine("根据国家规定，游戏用户需进行实名认证");
        final EditText name = addInput("真实姓名", INPUT_TEXT);
        final EditText idCard = addInput("身份证号", INPUT_TEXT);
        addButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = args("realName", text(name), "idCard", text(idCard));
                args.putString("ActionCode.Argument.account", arguments.getString("ActionCode.Argument.account"));
                args.putString("ActionCode.Argument.password", arguments.getString("ActionCode.Argument.password"));
                sendAction(200, args);
            }
        });
    }
}
