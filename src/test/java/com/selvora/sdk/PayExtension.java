package com.selvora.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.IExtensionMenuView;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * An extension as an app would add one: it offers its own payment type, 102.
 */
public class PayExtension implements IExtensionComponent {
    public void setContext(Context context) {}
    public void init(IPresenter presenter, ISDK sdkModule) {}
    public void setSDKUI(IUI ui) {}
    public void setActionListener(IActionListener listener) {}
    public void handleExtensionAction(int code, IActionContainer container, Bundle data) {}
    public IExtensionMenuView getFloatWinMenuView() { return null; }
    public void onLoginFinished(boolean loginStatus, OnExecuteCallback callback) { callback.onCallback(); }
    public void submitUserData(Activity act, YJUserExtraData data) {}
    public void beforePay(Activity act, SDKOrderParams orderInfo, OnExecuteCallback callback) { callback.onCallback(); }
    public boolean onPayResult(IActionContainer container, int resultCode, boolean isSolved, BaseResultBean tip) { return false; }
    public int getPaymentType() { return 102; }
    public String getPaymentDesc() { return "平台币支付"; }
    public String getPaymentIcon() { return ""; }
    public void clear() {}
    public void onActivityCreated(Activity activity) {}
    public void onActivityStarted(Activity activity) {}
    public void onActivityNewIntent(Activity activity, Intent intent) {}
    public void onActivityResumed(Activity activity) {}
    public void onActivityPaused(Activity activity) {}
    public void onActivityStopped(Activity activity) {}
    public void onActivityDestroyed(Activity activity) {}
    public int getOrder() { return 1; }
}
