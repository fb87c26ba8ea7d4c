/*
 * Default IYJDefaultUI that opens each SDK screen by building a new dialog or dialog fragment on
 * the given activity and showing it at once, keeping no reference to it. Only the home dialog
 * reads the presenter, for the user name. Listener registration goes to the shared
 * ActionListenerSet, so listener names are global across every instance.
 */
package com.selvora.game.sdk.impl;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IYJDefaultUI;
import com.selvora.mobile.dialog.YJHomeDialog;
import com.selvora.mobile.dialog.YJGiftDialog;
import com.selvora.mobile.dialog.YJMailDialog;
import com.selvora.mobile.dialog.YJPayDialog;
import com.selvora.mobile.dialog.YJProgress;
import com.selvora.mobile.dialog.YJServiceDialog;
import com.selvora.mobile.dialog.YJWxGzhDialog;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;

/**
 * The SDK's screens. Action listeners added here hear every action any screen sends.
 */
public class YJDefaultUI implements IYJDefaultUI {
    /**
     * Visible to subclasses, and read here only by showHomeDialog.
     */
    protected final IPresenter presenter;

    public YJDefaultUI(IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addActionListener(String name, IActionListener listener) {
        // ActionListenerSet keeps a LinkedHashMap, so re-adding under an existing name replaces
        // that listener but keeps its original place in the dispatch order.
        ActionListenerSet.get().put(name, listener);
    }

    @Override
    public void showProgress(Activity activity, String msg) {
        YJProgress.show(activity, msg);
    }

    @Override
    public void dismissProgress() {
        YJProgress.dismiss();
    }

    @Override
    public void showToast(Activity activity, String msg) {
        ToastUtils.toastShow(activity, msg);
    }

    @Override
    public void showGiftDialog(Activity activity) {
        new YJGiftDialog(activity).show();
    }

    @Override
    public void showMailDialog(Activity activity) {
        new YJMailDialog(activity).show();
    }

    @Override
    public void showCustomerServiceDialog(Activity activity) {
        new YJServiceDialog(activity).show();
    }

    @Override
    public void showHomeDialog(Activity activity) {
        // With no user info, the dialog gets an empty name instead of null; getUserInfo is called
        // twice, once to test and once to read.
        new YJHomeDialog(activity, presenter.getUserInfo() != null ? presenter.getUserInfo().getUname() : "").show();
    }

    @Override
    public void gotoOnlineCustomerService(Activity activity, int archiveType) {
        new YJOnlineServiceDialogFragment(activity, archiveType).show();
    }

    @Override
    public void showWxGzhDialog(Activity activity, String wechatName, String qrcode) {
        new YJWxGzhDialog(activity, wechatName, qrcode).show();
    }

    /**
     * The float view opens the SDK module's menu, so only the module's own UI has one.
     */
    @Override
    public void hideFloatView() {
    }

    /**
     * Does nothing here, for the same reason as hideFloatView.
     */
    @Override
    public void changeFloatViewState(boolean show, int state) {
    }

    @Override
    public void showExitDialog(Activity activity, Bundle extras, YJExitDialogFragment.OnExitListener listener) {
        // The player's choice is reported to listener from inside the fragment.
        new YJExitDialogFragment(activity, extras, listener).show();
    }

    @Override
    public void showPayDialog(Activity activity, SDKOrderParams params, int paymentType, String desc, String icon) {
        new YJPayDialog(activity, params, paymentType, desc).show();
    }
}
