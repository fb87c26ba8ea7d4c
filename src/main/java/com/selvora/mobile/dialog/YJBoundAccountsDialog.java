package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;

import java.util.List;

/**
 * The accounts bound to a phone (217); a tap logs in with it (109), with its password when this
 * device remembers it.
 */
public class YJBoundAccountsDialog extends YJFormDialog {
    private final String phone;
    private final List<AccountInfo> remembered;

    public YJBoundAccountsDialog(Activity activity, String phone, List<AccountInfo> remembered, IActionContainer parent) {
        super(activity, "手机绑定的账号", parent);
        this.phone = phone;
        this.remembered = remembered;
    }

    @Override
    protected void buildForm() {
        addLine(phone);
        sendAction(217, args("phone", phone));
    }

    @Override
    public void notifyDataChanged(int actionCode, Object data) {
        if (actionCode != 217 || !succeeded(data)) {
            return;
        }
        List<String> accounts = ((HistoryLoginResultBean) data).data;
        if (accounts.isEmpty()) {
            addLine("此手机未绑定账号");
        }
        for (final String account : accounts) {
            addButton(account, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    sendAction(109, args("account", account, "password", passwordOf(account)));
                }
            });
        }
    }

    private String passwordOf(String account) {
        for (AccountInfo info : remembered) {
            if (account.equals(info.getName())) {
                return info.getPassword();
            }
        }
        return null;
    }
}
