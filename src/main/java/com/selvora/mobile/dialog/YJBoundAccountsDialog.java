/*
 * Asks for the bound accounts in buildForm and builds one button per account when the 217 reply
 * arrives. On each tap the remembered list is searched by account name. Open screens are found
 * through ActionContainerSet by class name.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.mobile.ActionContainerSet;

import java.util.List;

/**
 * The accounts bound to a phone (217). A tap closes the find-password screen and logs in with the
 * account (109) when this device remembers its password, else fills the open login screen with it.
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
        // Other action codes and unsuccessful replies leave the form as built.
        if (actionCode != 217 || !succeeded(data)) {
            return;
        }
        List<String> accounts = ((HistoryLoginResultBean) data).data;
        // An empty list gets a note and no buttons.
        if (accounts.isEmpty()) {
            addLine("此手机未绑定账号");
        }
        for (final String account : accounts) {
            addButton(account, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    // Looked up by class name, so only the find-password screen currently
                    // registered is closed.
                    IActionContainer find = (IActionContainer) ActionContainerSet.get().take(YJFindPasswordDialog.class.getName());
                    if (find != null) {
                        find.close();
                    }
                    // Null when no remembered entry has this name; an empty stored password takes
                    // the same path to the login screen.
                    String password = passwordOf(account);
                    if (!TextUtils.isEmpty(password)) {
                        sendAction(109, args("account", account, "password", password));
                        return;
                    }
                    // When no login screen is open, the tap only closes the screens above it.
                    YJLoginDialog login = (YJLoginDialog) ActionContainerSet.get().take(YJLoginDialog.class.getName());
                    if (login != null) {
                        login.setAccountText(account);
                        login.setPasswordText("");
                    }
                }
            });
        }
    }

    private String passwordOf(String account) {
        for (AccountInfo info : remembered) {
            // The first remembered entry with the same name wins; remembered must not be null.
            if (account.equals(info.getName())) {
                return info.getPassword();
            }
        }
        return null;
    }
}
