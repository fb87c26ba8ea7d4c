/*
 * Records how the SDK drives an extension. Every lifecycle setter and the login and upload hooks
 * add a line, prefixed with the runtime class's simple name, to the shared CALLS list. Any call on
 * the proxy menu view adds only the method name to MENU_CALLS. beforePay and onLoginFinished
 * invoke their callbacks at once on the calling thread, so flows waiting on them go on without
 * delay. Both lists are static and never cleared here, so entries stay across instances and tests.
 */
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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * An extension as an app would add one: it offers its own payment type, 102, and notes the
 * queue's calls, and apart from them its menu view's.
 */
public class PayExtension implements IExtensionComponent {
    /**
     * Entries look like "PayExtension init" or "Early init", so the two classes' calls can be told
     * apart in one list.
     */
    static final List<String> CALLS = new ArrayList<>();
    static final List<String> MENU_CALLS = new ArrayList<>();

    /**
     * A second extension, ordered before the first.
     */
    public static class Early extends PayExtension {
        @Override
        public int getOrder() { return 9; }
    }

    private void note(String call) { CALLS.add(getClass().getSimpleName() + " " + call); }
    public void setContext(Context context) { note("setContext"); }
    public void init(IPresenter presenter, ISDK sdkModule) { note("init"); }
    public void setSDKUI(IUI ui) { note("setSDKUI"); }
    public void setActionListener(IActionListener listener) { note("setActionListener"); }
    public void handleExtensionAction(int code, IActionContainer container, Bundle data) {}
    public IExtensionMenuView getFloatWinMenuView() {
        // The dynamic proxy implements IExtensionMenuView without a real view; each call on it
        // creates no state beyond the recorded method name.
        return (IExtensionMenuView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IExtensionMenuView.class},
                (proxy, method, args) -> {
                    MENU_CALLS.add(method.getName());
                    // Methods returning boolean get false and every other method gets null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }
    /**
     * Noted before the callback runs, so the login entry is in CALLS before any work the callback
     * starts.
     */
    public void onLoginFinished(boolean loginStatus, OnExecuteCallback callback) { note("onLoginFinished"); callback.onCallback(); }
    public void submitUserData(Activity act, YJUserExtraData data) { note("submitUserData"); }
    public void beforePay(Activity act, SDKOrderParams orderInfo, OnExecuteCallback callback) { callback.onCallback(); }
    /**
     * Returning false reports the pay result as not handled by this extension.
     */
    public boolean onPayResult(IActionContainer container, int resultCode, boolean isSolved, BaseResultBean tip) { return false; }
    /**
     * 102 is the payment type offered alongside the SDK's own types, with its description and an
     * empty icon string.
     */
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
