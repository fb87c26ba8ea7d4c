/*
 * Contract for a pluggable extension, which ExtensionFactory instantiates from meta-data. It
 * receives its context, the presenter, the SDK module, the UI and an action listener through
 * setters and init. It joins the flow through hooks: onLoginFinished and beforePay hand it an
 * OnExecuteCallback, and onPayResult returns a boolean. Its float-view part comes from
 * getFloatWinMenuView. The payment getters supply a type, a description and an icon, the same
 * shape as the last three arguments of showPayDialog.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * An SDK extension: it joins init, actions, login, pay and the activity lifecycle.
 */
public interface IExtensionComponent {

    /**
     * A deferred step that returns a value of T when run.
     */
    interface OnExecuteCallback<T> {
        T onCallback();
    }

    void setContext(Context context);

    void init(IPresenter presenter, ISDK sdkModule);

    void setSDKUI(IUI ui);

    void setActionListener(IActionListener listener);

    void handleExtensionAction(int code, IActionContainer container, Bundle data);

    IExtensionMenuView getFloatWinMenuView();

    void onLoginFinished(boolean loginStatus, OnExecuteCallback callback);

    void submitUserData(Activity act, YJUserExtraData data);

    void beforePay(Activity act, SDKOrderParams orderInfo, OnExecuteCallback callback);

    boolean onPayResult(IActionContainer container, int resultCode, boolean isSolved, BaseResultBean tip);

    int getPaymentType();

    String getPaymentDesc();

    String getPaymentIcon();

    void clear();

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    int getOrder();
}
