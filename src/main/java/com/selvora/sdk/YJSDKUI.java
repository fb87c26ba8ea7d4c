/*
 * Owns the float icon and opens the YJ account dialogs. changeFloatViewState decides whether the
 * icon shows, and builds a new YJFloatView when there is none or the main activity has changed. A
 * tap on the icon builds a YJMenuMiddleware wired to the SDK and the shared action listener set.
 * The unread count is cached, so an icon built later starts with it. Each show method builds and
 * shows a new dialog.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJBindPhoneDialog;
import com.selvora.mobile.dialog.YJBoundAccountsDialog;
import com.selvora.mobile.dialog.YJFindPasswordDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJModifyPasswordDialog;
import com.selvora.mobile.dialog.YJRealNameDialog;
import com.selvora.mobile.dialog.YJRegisterDialog;
import com.selvora.mobile.dialog.YJWebDialog;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.floatView.YJMenuMiddleware;

import java.util.List;

/**
 * The YJ account screens and the float icon with its menu.
 */
class YJSDKUI extends YJDefaultUI {
    private static final int STATE_PAUSED = 10002;
    private final YJSDK sdk;
    private YJFloatView floatView;
    /**
     * The last count given to setUnreadMessages, kept for icons built after it was set.
     */
    private int unreadMessages;

    YJSDKUI(IPresenter presenter, YJSDK sdk) {
        super(presenter);
        this.sdk = sdk;
    }

    /**
     * The float icon shows over the main activity while a user is logged in, unless the server
     * hides it; 10002 (paused) hides it.
     */
    @Override
    public void changeFloatViewState(boolean show, int state) {
        final Activity activity = YJState.get().getMainActivity();
        // Hidden when paused, when there is no main activity, when no user is logged in, or when
        // presenter.hideWindow(false) returns true.
        if (state == STATE_PAUSED || activity == null || !presenter.isLogged() || presenter.hideWindow(false)) {
            hideFloatView();
            return;
        }
        // The icon is tied to the activity it was built with; when the main activity is replaced,
        // the old icon is hidden and a new one is built for the current activity.
        if (floatView == null || floatView.getIcon().getContext() != activity) {
            hideFloatView();
            // The meta-data key YJSDK_FLOAT_VIEW_TYPE picks the icon type, with 1 when the key is
            // missing.
            int viewType = presenter.getMetaData().getInt("YJSDK_FLOAT_VIEW_TYPE", 1);
            floatView = new YJFloatView(activity, presenter.getLoginCredentials(), presenter.getFloatWinInfo(), viewType,
                    sdk.getExtension(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMenu(activity);
                        }
                    });
            // A new icon starts with the cached unread count.
            floatView.setUnreadMessages(unreadMessages);
        }
        floatView.setVisible(true);
    }

    @Override
    public void hideFloatView() {
        if (floatView != null) {
            // Hides the icon without dropping it, so the same icon is shown again while the
            // activity stays the same.
            floatView.setVisible(false);
        }
    }

    void setUnreadMessages(int count) {
        unreadMessages = count;
        // Before any icon exists, the count is only cached.
        if (floatView != null) {
            floatView.setUnreadMessages(count);
        }
    }

    private void openMenu(Activity activity) {
        // A new middleware is built on each tap, wired to the current float view, the global
        // listener set, and the SDK as open listener, and opened with the SDK's float view extras.
        YJMenuMiddleware middleware = new YJMenuMiddleware();
        middleware.setContext(activity);
        middleware.setFloatView(floatView);
        middleware.setActionListener(ActionListenerSet.get());
        middleware.setOpenListener(sdk);
        middleware.open(activity, sdk.getFloatViewExtra());
    }

    /**
     * The login dialog, filled with the newest remembered account and the auto-login choice made
     * with it; the others are offered in its list.
     */
    YJLoginDialog showLoginDialog(Activity activity, List<AccountInfo> accounts, boolean autoLogin,
                                  YJLoginDialog.OnClickLoginListener listener) {
        YJLoginDialog dialog = new YJLoginDialog(activity);
        dialog.setList(accounts);
        // accounts must not be null; with an empty list, the fields stay blank and the auto-login
        // choice keeps the dialog's default.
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
        new YJRealNameDialog(activity, args, closable, parent).show();
    }

    void showModifyPasswordFragment(Activity activity, IActionContainer parent) {
        new YJModifyPasswordDialog(activity, parent).show();
    }

    void showRegisterAgreementDialog(Activity activity, String url) {
        new YJWebDialog(activity, "用户协议", url).show();
    }

    /**
     * The find-password screen with the account filled in.
     */
    void showSetPasswordDialog(Activity activity, IActionContainer parent, String account) {
        new YJFindPasswordDialog(activity, parent, account).show();
    }

    void showRegisterDialog(Activity activity, int regPattern, IActionContainer parent) {
        new YJRegisterDialog(activity, regPattern, parent).show();
    }

    void showForgetPwdDialog(Activity activity, IActionContainer parent) {
        // Opens the same find-password screen as showFindPwdDialog, with no account filled in.
        showFindPwdDialog(activity, parent);
    }

    void showBindPhoneFragment(Activity activity, Bundle args, IActionContainer parent) {
        new YJBindPhoneDialog(activity, parent).show();
    }

    void showFindPwdDialog(Activity activity, IActionContainer parent) {
        new YJFindPasswordDialog(activity, parent, null).show();
    }

    void showBoundAccountListDialog(Activity activity, String phone, IActionContainer parent) {
        // Passes the phone together with every account remembered in the login credentials.
        new YJBoundAccountsDialog(activity, phone, presenter.getLoginCredentials().getAccounts(), parent).show();
    }
}
