/*
 * Screens and feedback the modules can open: progress, toasts, dialogs for gifts, mail, customer
 * service and home, and the float view's state. In YJDefaultUI, addActionListener stores the
 * listener in ActionListenerSet, where every action reaches it.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

/**
 * The SDK's screens as the SDK modules open them.
 */
public interface IUI {
    void addActionListener(String name, IActionListener listener);

    void showProgress(Activity activity, String msg);

    void dismissProgress();

    void showToast(Activity activity, String msg);

    void showGiftDialog(Activity activity);

    void showMailDialog(Activity activity);

    void showCustomerServiceDialog(Activity activity);

    void showHomeDialog(Activity activity);

    void gotoOnlineCustomerService(Activity activity, int archiveType);

    void showWxGzhDialog(Activity activity, String wechatName, String qrcode);

    void hideFloatView();

    void changeFloatViewState(boolean show, int state);
}
