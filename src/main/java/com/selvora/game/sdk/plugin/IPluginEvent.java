/*
 * Declares the calls a presenter makes into an installed plugin. They cover account actions,
 * showing an ad with a failure listener, coded event dispatch, the Android activity lifecycle and
 * result callbacks, a by-name method call that returns an object, and the plugin's name and
 * version. The interface fixes no order of calls; each implementation decides which calls do work.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

/**
 * The presenter's calls to the SDK's plugins.
 */
public interface IPluginEvent {
    void login(Activity activity);

    void logout(Activity activity);

    void switchAccount(Activity activity);

    void exit(Activity activity);

    void onPlayerStatusChange(Activity activity, YJUserExtraData data);

    void showAd(Activity activity, int slotPos, AdOptions options, AdListener listener);

    void dispatch(int eventCode, Bundle extras);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Calls a plugin method by name with any arguments; the return value and its type are up to
     * the implementation.
     */
    Object invokeMethod(String methodName, Object... params);

    /**
     * Told when a logout has ended, with whether it succeeded and the uid concerned.
     */
    void onLogoutFinished(boolean success, String uid);

    String getPluginName();

    String getCustomVersion();
}
