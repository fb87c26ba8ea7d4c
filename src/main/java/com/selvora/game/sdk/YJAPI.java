/*
 * Singleton facade the game calls. Each method forwards to one lazily created presenter; until
 * initSDK builds it, actions are dropped and queries return false, 0 or null. initSDK also gives
 * SDKManager the application context if none was set earlier. An InitConfig given before or after
 * initSDK reaches the presenter. The lifecycle and permission-result methods must be called from
 * the game's matching activity callbacks for the presenter to see those events.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.mobile.utils.PermissionHelper;

/**
 * The game's entry to the SDK. initSDK creates the presenter; every later call goes to it, and
 * calls made before initSDK do nothing.
 */
public class YJAPI {
    private static final YJAPI INSTANCE = new YJAPI();

    private SDKPresentImpl presenter;
    /**
     * Kept so that a config set before initSDK can be handed to the presenter when it is created.
     */
    private InitConfig initConfig;

    /**
     * The game's results. Codes: init 0 success; logout 0, or 10 after a switch of account; pay
     * -153 paid, -152 pending, -150 failed, -181 not logged in.
     */
    public interface SDKCallBack {
        void onInitResult(int code);

        void onLoginResult(YJToken token);

        void onLogoutResult(int code);

        void onPayResult(int code);

        void onExit();
    }

    public interface PermissionGrantedCallback {
        void onPermissionGranted(int requestCode, String... permissions);
    }

    public static YJAPI getInstance() {
        return INSTANCE;
    }

    public YJAPI setInitConfig(InitConfig config) {
        initConfig = config;
        // After init, a new config goes straight to the existing presenter.
        if (presenter != null) {
            presenter.setInitConfig(config);
        }
        return this;
    }

    public void initSDK(Activity activity, SDKCallBack callBack) {
        // Only fills the context when none is set, so a context set earlier, for example by
        // YJApplication, is kept.
        if (SDKManager.getManager().getContext() == null) {
            SDKManager.getManager().setContext(activity.getApplicationContext());
        }
        // The presenter is created once; a second initSDK reuses it and runs init again with the
        // new activity and callback.
        if (presenter == null) {
            presenter = new SDKPresentImpl();
            presenter.setInitConfig(initConfig);
        }
        presenter.init(activity, callBack);
    }

    public void login(Activity activity) {
        if (presenter != null) presenter.login(activity);
    }

    public void logout(Activity activity) {
        if (presenter != null) presenter.logout(activity);
    }

    public void exit(Activity activity) {
        if (presenter != null) presenter.exit(activity);
    }

    public void pay(Activity activity, YJPayParams payParams) {
        if (presenter != null) presenter.pay(activity, payParams);
    }

    public void submitExtendData(Activity activity, YJUserExtraData data) {
        if (presenter != null) presenter.submitExtendData(activity, data);
    }

    public boolean isLogged() {
        return presenter != null && presenter.isLogged();
    }

    public int getGameId() {
        // Gives 0 before initSDK.
        return presenter != null ? presenter.getGameId() : 0;
    }

    public String getGameLoginUrl(String suffix) {
        return presenter != null ? presenter.getGameLoginUrl(suffix) : null;
    }

    public String getAgreementUrl() {
        return presenter != null ? presenter.getRegisterAgreementUrl() : null;
    }

    /**
     * 0 portrait, 1 landscape, anything else follows the sensor.
     */
    public void setScreenOrientation(int orientation) {
        if (presenter != null) presenter.setScreenOrientation(orientation);
    }

    public boolean hasPermission(String permission) {
        return presenter != null && presenter.hasPermission(permission);
    }

    public void requestPermission(Activity activity, final int requestCode, final PermissionGrantedCallback callback, String... permissions) {
        // Before initSDK the request is dropped and the callback never runs.
        if (presenter == null) return;
        // The int request code reaches the presenter as a string tag; the wrapper hands back the
        // captured int, so the game gets its own code together with the granted permissions.
        presenter.requestPermission(activity, String.valueOf(requestCode), new PermissionHelper.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted(String tag, String... granted) {
                callback.onPermissionGranted(requestCode, granted);
            }
        }, null, permissions);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (presenter != null) presenter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onCreate(Activity activity) {
        if (presenter != null) presenter.onCreate(activity);
    }

    public void onStart(Activity activity) {
        if (presenter != null) presenter.onStart(activity);
    }

    public void onPause(Activity activity) {
        if (presenter != null) presenter.onPause(activity);
    }

    public void onResume(Activity activity) {
        if (presenter != null) presenter.onResume(activity);
    }

    public void onStop(Activity activity) {
        if (presenter != null) presenter.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (presenter != null) presenter.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        if (presenter != null) presenter.onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (presenter != null) presenter.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (presenter != null) presenter.onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (presenter != null) presenter.onSaveInstanceState(activity, outState);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (presenter != null) presenter.onActivityResult(activity, requestCode, resultCode, data);
    }
}
