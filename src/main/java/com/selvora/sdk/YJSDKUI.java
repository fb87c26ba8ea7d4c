package com.selvora.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;

import java.util.List;

/**
 * The YJ account screens.
 */
class YJSDKUI extends YJDefaultUI {

    YJSDKUI(IPresenter presenter) {
        super(presenter);
    }

    /**
     * The login dialog, filled with the newest remembered account and the auto-login choice made
     * with it; the others are offered in its list.
     */
    YJLoginDialog showLoginDialog(Activity activity, List<AccountInfo> accounts, boolean autoLogin,
                                  YJLoginDialog.OnClickLoginListener listener) {
        YJLoginDialog dialog = new YJLoginDialog(activity);
        dialog.setList(accounts);
        if (!accounts.isEmpty()) {
            dialog.setAccountText(accounts.get(0).getName());
            dialog.setPasswordText(accounts.get(0).getPassword());
            dialog.setAuto(autoLogin);
        }
        dialog.setOnClickLogin(listener);
        dialog.show();
        return dialog;
    }

    void showRealNameFragment(Activity activity, Bundle args, boolean closable, RequestCallback callback, IActionContainer parent) {
        Log.w("no real-name screen");
    }

    void showModifyPasswordFragment(Activity activity, IActionContainer parent) {
        Log.w("no modify-password screen");
    }

    void showRegisterAgreementDialog(Activity activity, String url) {
        Log.w("no agreement screen for " + url);
    }

    void showSetPasswordDialog(Activity activity, IActionContainer parent, String account) {
        Log.w("no set-password screen");
    }

    void showRegisterDialog(Activity activity, int regPattern, IActionContainer parent) {
        Log.w("no register screen");
    }

    void showForgetPwdDialog(Activity activity, IActionContainer parent) {
        Log.w("no forget-password screen");
    }

    void showBindPhoneFragment(Activity activity, Bundle args, IActionContainer parent) {
        Log.w("no bind-phone screen");
    }

    void showFindPwdDialog(Activity activity, IActionContainer parent) {
        Log.w("no find-password screen");
    }

    void showBoundAccountListDialog(Activity activity, String phone, IActionContainer parent) {
        Log.w("no bound-account screen");
    }
}
