package com.selvora.game.sdk.impl;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.base.ActionListenerSet;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IYJDefaultUI;
import com.selvora.mobile.dialog.YJHomeDialog;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.dialog.YJPayDialog;
import com.selvora.mobile.dialog.YJProgress;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;

/**
 * The SDK's screens. Action listeners added here hear every action any screen sends.
 */
public class YJDefaultUI implements IYJDefaultUI {
    protected final IPresenter presenter;

    public YJDefaultUI(IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addActionListener(String name, IActionListener listener) {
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
        Log.w("no gift screen");
    }

    @Override
    public void showMailDialog(Activity activity) {
        Log.w("no mail screen");
    }

    @Override
    public void showCustomerServiceDialog(Activity activity) {
        Log.w("no customer service screen");
    }

    @Override
    public void showHomeDialog(Activity activity) {
        new YJHomeDialog(activity, presenter.getUserInfo() != null ? presenter.getUserInfo().getUname() : "").show();
    }

    @Override
    public void gotoOnlineCustomerService(Activity activity, int archiveType) {
        new YJOnlineServiceDialogFragment(activity, archiveType).show();
    }

    @Override
    public void showWxGzhDialog(Activity activity, String wechatName, String qrcode) {
        YJMessageTipsDialog dialog = new YJMessageTipsDialog(activity, "关注公众号",
                "微信搜索公众号「" + wechatName + "」关注领取福利", "知道了", null);
        dialog.showButtonCancel(false);
        dialog.show();
    }

    @Override
    public void hideFloatView() {
        Log.d("no float view to hide");
    }

    @Override
    public void changeFloatViewState(boolean show, int state) {
        Log.d("float view state " + state);
    }

    @Override
    public void showExitDialog(Activity activity, Bundle extras, YJExitDialogFragment.OnExitListener listener) {
        new YJExitDialogFragment(activity, extras, listener).show();
    }

    @Override
    public void showPayDialog(Activity activity, SDKOrderParams params, int paymentType, String desc, String icon) {
        new YJPayDialog(activity, params, paymentType, desc).show();
    }
}
