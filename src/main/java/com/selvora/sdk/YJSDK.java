package com.selvora.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.web.activity.H5Activity;

/**
 * The YJ account module: the login dialog, account and guest login, automatic login of the
 * remembered account, logout and the account screens' requests.
 */
public class YJSDK extends BaseSDK {
    private static final int EVENT_REGISTER = 1;
    private static final int STATE_SHOWN = 10017;
    private YJSDKUI ui;
    private YJLoginDialog loginDialog;
    private boolean showAccountState;

    YJSDK() {
    }

    @Override
    protected boolean onPostInit(YJSDKParams params) {
        ui = new YJSDKUI(iPresenter, this);
        return true;
    }

    @Override
    protected IUI getOwnerUI() {
        return ui;
    }

    @Override
    protected IActionListener appendActionListener() {
        return new YJSDKActionListener(this, iPresenter, iConnector, ui);
    }

    /**
     * The loaded extensions, handed on to the float view's menu; null without any.
     */
    IExtensionComponent getExtension() {
        return sdkExtension;
    }

    public Activity getActivity(IActionContainer container) {
        return getContainerActivity(container);
    }

    /**
     * The H5 login page for login type 2 in an H5 page; else the remembered account when auto login
     * is on; else the login dialog.
     */
    @Override
    public void login(Activity activity) {
        if (iPresenter.getLoginType() == 2 && activity instanceof H5Activity) {
            super.login(activity);
            return;
        }
        ui.dismissProgress();
        ILoginCredentials credentials = iPresenter.getLoginCredentials();
        AccountInfo last = credentials.getLastAccount();
        if (credentials.isAutoLogin() && last != null && !TextUtils.isEmpty(last.getPassword())) {
            ui.showToast(activity, "正在自动登录 " + last.getName());
            requestLogin(activity, last.getName(), last.getPassword(), null);
        } else {
            showLoginDialog(activity);
        }
    }

    private void showLoginDialog(final Activity activity) {
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        final ILoginCredentials credentials = iPresenter.getLoginCredentials();
        loginDialog = ui.showLoginDialog(activity, credentials.getAccounts(), credentials.isAutoLogin(),
                new YJLoginDialog.OnClickLoginListener() {
                    @Override
                    public void onClick(String username, String password, boolean autoLogin, YJLoginDialog dialog) {
                        credentials.setAutoLogin(autoLogin);
                        requestLogin(activity, username, password, null);
                    }
                });
    }

    /**
     * Logs in with the presenter's current account, or asks for one.
     */
    public void doLogin(Activity activity) {
        AccountInfo account = iPresenter.getAccount();
        if (account != null && !TextUtils.isEmpty(account.getPassword())) {
            requestLogin(activity, account.getName(), account.getPassword(), null);
        } else {
            showLoginDialog(activity);
        }
    }

    /**
     * A failed login shows the server's message and leaves the login dialog usable, or opens it.
     */
    public void requestLogin(final Activity activity, String uname, String pwd, final RequestCallback callback) {
        ui.showProgress(activity, "正在登录...");
        iConnector.accountLogin(uname, pwd, new RequestCallback() {
            @Override
            public void onRequestFinished(String method, Object data) {
                onLoginAnswer(activity, (LoginResultBean) data, callback);
            }
        });
    }

    public void guestLogin(final Activity activity, final boolean toastTip, final RequestCallback callback) {
        ui.showProgress(activity, "正在登录...");
        iConnector.guestLogin(new RequestCallback() {
            @Override
            public void onRequestFinished(String method, Object data) {
                LoginResultBean bean = (LoginResultBean) data;
                onLoginAnswer(activity, bean, callback);
                if (toastTip && bean != null && bean.ret == 1) {
                    ui.showToast(activity, "游客账号 " + bean.getUname() + " 已登录，请及时绑定手机");
                }
            }
        });
    }

    private void onLoginAnswer(Activity activity, LoginResultBean bean, RequestCallback callback) {
        ui.dismissProgress();
        if (bean != null && bean.ret == 1) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        } else {
            ui.showToast(activity, bean == null || TextUtils.isEmpty(bean.msg) ? "登录失败，请稍后重试" : bean.msg);
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.hideProgress();
            } else {
                showLoginDialog(activity);
            }
        }
        if (callback != null) {
            callback.onRequestFinished("login", bean);
        }
    }

    /**
     * The game hears of the login; a game that asks for real names then has the account's checked.
     */
    @Override
    protected void onLoginResult(boolean state) {
        if (!state) {
            return;
        }
        if (sdkCallBack != null) {
            sdkCallBack.onLoginResult(iPresenter.getToken());
        }
        ui.setUnreadMessages(getUnreadMessageCount());
        ui.changeFloatViewState(true, STATE_SHOWN);
        if (showAccountState) {
            ui.showToast(getMainActivity(), "当前账号：" + iPresenter.getToken().getUsername());
        }
        if (iPresenter.getGameData() != null && iPresenter.getGameData().nppaVerify) {
            checkRealNameState();
        }
    }

    /**
     * A verified account's play time is watched by its age; an unverified one must verify first.
     * An answer that comes after the user has left is dropped.
     */
    @Override
    protected void onRealNameStateResult(boolean state, RealNameVerifiedResultBean data) {
        if (!iPresenter.isLogged()) {
            return;
        }
        if (state) {
            YJToken token = iPresenter.getToken();
            antiAddictionInterrupt(token.getUsername(), data.yearOfBirth, token.getToken());
        } else {
            ui.showRealNameFragment(getMainActivity(), new Bundle(), false, null, null);
        }
    }

    /**
     * A minor is told the play time left, and when it is over.
     */
    @Override
    protected void onPostAntiAddictionInterrupt(boolean state, int time, String msg) {
        if (!state || time >= 0) {
            showTimeLimitTips(getMainActivity());
        }
    }

    /**
     * The user's status (unread mail, real name) is fetched with each login.
     */
    @Override
    protected boolean isReqUserStatus() {
        return true;
    }

    @Override
    protected void onMsgReadStateChanged() {
        ui.setUnreadMessages(getUnreadMessageCount());
    }

    /**
     * Open to the UI of this package, whose float menu shows it.
     */
    @Override
    protected Bundle getFloatViewExtra() {
        return super.getFloatViewExtra();
    }

    /**
     * After a login, show the account's name.
     */
    public void setShowAccountState(boolean show) {
        showAccountState = show;
    }

    @Override
    public void logout(Activity activity) {
        clearAll();
        logoutResultCallback();
    }

    /**
     * Switches account from the user's home screen: logout (reported as 10), then login again.
     */
    public void logout(Activity activity, RequestCallback callback) {
        switchAccount(activity);
        if (callback != null) {
            callback.onRequestFinished("logout", null);
        }
    }

    public void getRandomAccount(Activity activity, DefaultCallback<FastRegResultBean> callback) {
        ui.showProgress(activity, "正在获取...");
        iConnector.getRandomAccount(callback);
    }

    /**
     * Tells the plugins that an account was registered (action 212, 213 or 218).
     */
    public void dispatchRegisterEvent(String uname, int action) {
        Bundle extras = new Bundle();
        extras.putString("uname", uname);
        extras.putInt("action", action);
        iPresenter.dispatchEvent(EVENT_REGISTER, extras);
    }

    /**
     * The user's phone or real-name state changed: ask the server again.
     */
    public void onUserStatusChange() {
        checkRealNameState();
    }
}
