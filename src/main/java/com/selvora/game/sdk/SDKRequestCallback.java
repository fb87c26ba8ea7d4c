/*
 * Routes the results of network requests, by method name, to handlers that update the presenter
 * and notify the game. The login-type answer completes init: the first valid one marks the SDK
 * activated, calls presenter.onGameActivated and reports success, while a failed one before
 * activation reports init failure. A successful login builds a token and pushes the token,
 * session, user info and account into the presenter. The pay flow needs setCurrentPayParams to run
 * before the getPayType and createOrder answers arrive, since both read that field. An optional
 * listener also hears each outcome.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.dialog.YJProgress;

/**
 * Takes the server's answers that change the SDK's state: the login type ends init (the SDK is set
 * up and the game gets onInitResult), a login stores the user and reports it, an open pay type and
 * a created order take a payment on to the pay screen.
 */
public class SDKRequestCallback implements RequestCallback {
    private static final int LOGIN_TYPE_UNKNOWN = -1;
    private static final int LOGIN_TYPE_H5 = 2;
    private static final int LOGIN_TYPE_NATIVE = 1;

    private final IPresenter presenter;
    private YJAPI.SDKCallBack sdkCallBack;
    private Activity activity;
    private OnResponseListener responseListener;
    private boolean useH5SDK;
    /**
     * Starts unknown and keeps its last valid value, so a later failed getLoginType leaves it
     * unchanged.
     */
    private int loginType = LOGIN_TYPE_UNKNOWN;
    /**
     * Set by the first valid login-type answer, so later answers don't call onGameActivated or
     * onInitResult again.
     */
    private boolean activated;
    private YJPayParams currentPayParams;

    public interface OnResponseListener {
        void onLoginTypeResponse(int typeId);

        void onTokenResponse(YJToken token);

        void onPayTypeResponse(boolean isOpen, YJPayParams payParams);

        void onCreateOrderResponse(String orderId);
    }

    public SDKRequestCallback(IPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSDKCallback(YJAPI.SDKCallBack sdkCallBack) {
        this.sdkCallBack = sdkCallBack;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnResponseListener(OnResponseListener listener) {
        this.responseListener = listener;
    }

    public void useH5SDK(boolean useH5SDK) {
        this.useH5SDK = useH5SDK;
    }

    public boolean isUnknownLoginType() {
        return loginType == LOGIN_TYPE_UNKNOWN;
    }

    /**
     * 1 the SDK's login dialog, 2 the H5 login page; -1 until the server has answered.
     */
    public int getLoginType() {
        return loginType;
    }

    public void setCurrentPayParams(YJPayParams payParams) {
        currentPayParams = payParams;
    }

    public IActivityListener getActivityListener() {
        PluginEventHandler handler = PluginEventHandler.start();
        // Null when no plugin handler is available.
        return handler != null ? handler.getActivityListener() : null;
    }

    @Override
    public void onRequestFinished(String method, Object data) {
        Log.d("response " + method);
        // Unknown method names are ignored; each cast relies on the request layer delivering the
        // matching type for that name.
        if ("getLoginType".equals(method)) {
            onLoginType((BaseResultBean<?>) data);
        } else if ("login".equals(method)) {
            onLogin((LoginResultBean) data);
        } else if ("getPayType".equals(method)) {
            onPayType((BaseResultBean<?>) data);
        } else if ("createOrder".equals(method)) {
            onOrder((BaseResultBean<?>) data);
        }
    }

    /**
     * A closed pay type ends the payment as failed.
     */
    private void onPayType(BaseResultBean<?> result) {
        // Only ret 1 counts as open, and a null result counts as closed.
        boolean open = result != null && result.ret == 1;
        if (responseListener != null) {
            // The listener hears the outcome before the failure path runs.
            responseListener.onPayTypeResponse(open, currentPayParams);
        }
        if (!open) {
            payFailed(result);
        }
    }

    /**
     * A created order goes to the pay screen through the account plugin.
     */
    private void onOrder(BaseResultBean<?> result) {
        dismissProgress();
        // Needs ret 1 and a String payload; anything else, including a numeric id, counts as a
        // failure.
        String orderId = result != null && result.ret == 1 && result.data instanceof String ? (String) result.data : null;
        if (orderId == null) {
            payFailed(result);
            return;
        }
        if (responseListener != null) {
            responseListener.onCreateOrderResponse(orderId);
        }
        PluginEventHandler handler = PluginEventHandler.start();
        if (handler != null) {
            // SDKOrderParams reads currentPayParams directly, so it must have been set before this
            // answer.
            handler.onPostOrder(activity, new SDKOrderParams(orderId, currentPayParams));
        }
    }

    private void payFailed(BaseResultBean<?> result) {
        dismissProgress();
        // Shows the server's message when there is one, otherwise a fixed fallback text.
        ToastUtils.toastShow(activity, result == null || TextUtils.isEmpty(result.msg) ? "下单失败，请重试" : result.msg);
        if (responseListener != null) {
            // A null order id tells the listener the order step ended without an order.
            responseListener.onCreateOrderResponse(null);
        }
        if (sdkCallBack != null) {
            sdkCallBack.onPayResult(-150);
        }
    }

    private void onLoginType(BaseResultBean<?> result) {
        dismissProgress();
        // Needs ret 1 and a numeric payload; once activated, a failure here is silent.
        if (result == null || result.ret != 1 || !(result.data instanceof Number)) {
            if (!activated && sdkCallBack != null) {
                sdkCallBack.onInitResult(-1);
            }
            return;
        }
        int type = ((Number) result.data).intValue();
        // The H5 type becomes native unless useH5SDK was set beforehand, so a server value of 2
        // with useH5SDK false gives 1; other values pass through unchanged.
        loginType = type == LOGIN_TYPE_H5 && !useH5SDK ? LOGIN_TYPE_NATIVE : type;
        if (responseListener != null) {
            responseListener.onLoginTypeResponse(loginType);
        }
        if (!activated) {
            activated = true;
            presenter.onGameActivated();
            if (sdkCallBack != null) {
                sdkCallBack.onInitResult(0);
            }
        }
    }

    private void onLogin(LoginResultBean bean) {
        // A failed login changes nothing and notifies no one here.
        if (bean == null || bean.ret != 1) {
            return;
        }
        // The token is marked successful and carries no extension.
        YJToken token = new YJToken(true, bean.getUid(), bean.getUname(), bean.getToken(), null);
        presenter.setToken(token);
        presenter.setSessionId(bean.getSessionid());
        presenter.setUserInfo(bean);
        // The account name and password come from the server's answer, not from what the user
        // typed.
        presenter.setAccount(bean.getUname(), bean.getPwd());
        if (responseListener != null) {
            responseListener.onTokenResponse(token);
        }
        PluginEventHandler handler = PluginEventHandler.start();
        if (handler != null) {
            handler.onPostLogin(true);
        }
    }

    public void showProgress(Activity activity, String msg) {
        // Remembers the activity, so later toasts and the order hand-off use it.
        this.activity = activity;
        showProgress(msg);
    }

    public void showProgress(String msg) {
        YJProgress.show(activity, msg);
    }

    public void dismissProgress() {
        YJProgress.dismiss();
    }
}
