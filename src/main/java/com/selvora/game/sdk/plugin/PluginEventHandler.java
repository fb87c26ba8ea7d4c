/*
 * Forwards the presenter's plugin calls to one BaseUser account plugin, which init() creates as a
 * YJUser. Each create() replaces a static instance that start() reads back, so start() returns
 * null until create() has run. The guarded helpers return empty or null defaults while there is no
 * user. The IPluginEvent methods call the user directly, so they need init() to have run, and
 * event() being non-null is the sign of that. Ads, dispatched events and the activity lifecycle
 * callbacks do no plugin work here.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.sdk.YJUser;

/**
 * Hands the presenter's events to the account plugin. The plugin and its SDK module are set up by
 * init(), when the game is activated; until then event() is null.
 */
public final class PluginEventHandler implements IPluginEvent {
    /**
     * Replaced on every create(); start() hands back whichever handler was made last.
     */
    private static PluginEventHandler instance;
    private final IPresenter presenter;
    /**
     * Null until init(); event() and the guarded helpers test it.
     */
    private BaseUser user;

    private PluginEventHandler(IPresenter presenter) {
        this.presenter = presenter;
    }

    public static PluginEventHandler create(IPresenter presenter) {
        instance = new PluginEventHandler(presenter);
        return instance;
    }

    public static PluginEventHandler start() {
        return instance;
    }

    public void init() {
        // Runs once: a second call finds the user set and returns without creating another plugin
        // or opening another connection.
        if (user == null) {
            user = new YJUser();
            // The plugin's SDK module gets the presenter and a connection the presenter opens at
            // this point.
            user.getSDK().init(presenter, presenter.openConnection());
        }
    }

    public IPluginEvent event() {
        // Returning this only once a user exists lets callers test for null before reaching the
        // unguarded event methods.
        return user != null ? this : null;
    }

    /**
     * Orders are opened with the account plugin's name.
     */
    public String getPayOpenKey() {
        // An empty string before init, so an order opened then carries no plugin name.
        return user != null ? user.getPluginName() : "";
    }

    public IActivityListener getActivityListener() {
        return user != null ? user.getActivityListener() : null;
    }

    public void onPostLogin(boolean succeed) {
        if (user != null) user.onPostLogin(succeed);
    }

    public void onPostOrder(Activity activity, SDKOrderParams params) {
        if (user != null) user.onPostOrder(activity, params);
    }

    @Override
    public void login(Activity activity) {
        // The user is dereferenced unchecked here and in the other forwarding methods, so init()
        // must already have run.
        user.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        user.logout(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        user.switchLogin(activity);
    }

    @Override
    public void exit(Activity activity) {
        user.exit(activity);
    }

    @Override
    public void onPlayerStatusChange(Activity activity, YJUserExtraData data) {
        user.submitExtraData(activity, data);
    }

    /**
     * No ad plugin is installed.
     */
    @Override
    public void showAd(Activity activity, int slotPos, AdOptions options, AdListener listener) {
        // Fails at once so the caller's ad flow ends instead of waiting; a null listener is
        // skipped.
        if (listener != null) listener.onAdFailed("no ad plugin");
    }

    @Override
    public void dispatch(int eventCode, Bundle extras) {
        Log.d("event " + eventCode + " has no plugin");
    }

    // The account plugin takes the activity lifecycle through its activity listener, which the
    // presenter calls itself; no other plugin is installed.

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public Object invokeMethod(String methodName, Object... params) {
        // Passes the name and arguments straight to the plugin and returns whatever its call
        // returns.
        return user.call(methodName, params);
    }

    /**
     * The user's screens, float view and timers go with the user.
     */
    @Override
    public void onLogoutFinished(boolean success, String uid) {
        Log.d("logout finished " + uid);
        // Resets the plugin's per-user state whatever the success flag says.
        user.reset();
    }

    @Override
    public String getPluginName() {
        return user.getPluginName();
    }

    @Override
    public String getCustomVersion() {
        return user.getCustomVersion();
    }
}
