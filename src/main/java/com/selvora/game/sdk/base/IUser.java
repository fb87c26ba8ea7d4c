/*
 * Account-side plugin contract covering the login, switch, logout and exit calls. It also offers
 * extras such as gift codes, anti-addiction queries and real-name registration, plus an
 * IActivityListener for lifecycle events. isSupportMethod answers, by method name, whether an
 * optional call is supported.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJUserExtraData;

/**
 * The account plugin.
 */
public interface IUser {
    IActivityListener getActivityListener();

    void reset();

    void login(Activity activity);

    void switchLogin(Activity activity);

    void logout(Activity activity);

    void submitExtraData(Activity activity, YJUserExtraData data);

    void exit(Activity activity);

    void loginCustom(String loginExtra);

    void postGiftCode(String giftCode);

    void queryAntiAddiction();

    void realNameRegister();

    IUI getOwnerUI();

    boolean showAccountCenter();

    String getCustomVersion();

    boolean isSupportMethod(String methodName);

    String getPluginName();
}
