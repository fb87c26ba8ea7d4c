package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.utils.MethodPasser;
import com.selnovex.sdk.channel.utils.Util;

/**
 * The game's calls, handed to the channel SDK that the manifest meta-data names. Calls made
 * before initSDK, or when no channel can be created, do nothing.
 */
public class BaseGameAPI {
    private IChannelSDK channelSDK;
    private DFPlatformConfiguration sdkConfiguration;

    protected void initSDK(Activity activity, IChannelSDK.SDKCallback callback) {
        ChannelConfigBuilder config = new ChannelConfigBuilder(Util.getMetaData(activity));
        channelSDK = config.buildChannelSDK();
        if (channelSDK == null) {
            callback.onCallback(100, false, null);
            return;
        }
        channelSDK.setMainActivity(activity);
        channelSDK.setCallbackListener(callback);
        channelSDK.setChannelGameInfo(config.getChannelId(), config.getGameVersion());
        channelSDK.setSupportPlugins(PluginFactory.getInstance().getSupportedPlugins());
        channelSDK.setSDKConfiguration(sdkConfiguration);
        channelSDK.onPostSDKCreate(activity);
        channelSDK.init(activity);
    }

    /**
     * Settings such as the ad app id and key; kept for a channel created later.
     */
    public void setSDKOptions(DFPlatformConfiguration configuration) {
        sdkConfiguration = configuration;
        if (channelSDK != null) {
            channelSDK.setSDKConfiguration(configuration);
        }
    }

    public void login() {
        if (channelSDK != null) channelSDK.login();
    }

    public void logout() {
        if (channelSDK != null) channelSDK.logout();
    }

    public void exit() {
        if (channelSDK != null) channelSDK.exit();
    }

    public void pay(OrderInfo orderInfo) {
        if (channelSDK != null) channelSDK.pay(orderInfo);
    }

    public void uploadGamePlayerInfo(int eventType, GamePlayerInfo info) {
        info.eventType = eventType;
        if (channelSDK != null) channelSDK.uploadGamePlayerInfo(info);
    }

    public AdEventHandler showAd(Activity activity, int location, AdDisplayOptions adOption, AdListener adListener) {
        if (channelSDK == null) {
            if (adListener != null) adListener.onAdLoadFailed("SDK not initialized");
            return null;
        }
        return channelSDK.showAd(activity, location, adOption, adListener);
    }

    /**
     * Passes the game URL data, or "" when there is none.
     */
    public void getLoginUrl(MethodPasser methodPasser) {
        if (channelSDK != null) {
            channelSDK.getLoginUrl(methodPasser);
        } else {
            methodPasser.onPass("");
        }
    }

    public void onActivityCreate(Activity activity) {
        if (channelSDK != null) channelSDK.onCreate(activity);
    }

    public void onActivityStart(Activity activity) {
        if (channelSDK != null) channelSDK.onStart(activity);
    }

    public void onActivityRestart(Activity activity) {
        if (channelSDK != null) channelSDK.onRestart(activity);
    }

    public void onActivityResume(Activity activity) {
        if (channelSDK != null) channelSDK.onResume(activity);
    }

    public void onActivityPause(Activity activity) {
        if (channelSDK != null) channelSDK.onPause(activity);
    }

    public void onActivityStop(Activity activity) {
        if (channelSDK != null) channelSDK.onStop(activity);
    }

    public void onActivityDestroy(Activity activity) {
        if (channelSDK != null) channelSDK.onDestroy(activity);
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        if (channelSDK != null) channelSDK.onNewIntent(activity, intent);
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        if (channelSDK != null) channelSDK.onConfigurationChanged(activity, newConfig);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (channelSDK != null) channelSDK.onSaveInstanceState(activity, outState);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channelSDK != null) channelSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channelSDK != null) channelSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * None of the channel SDKs takes touch events, so none is consumed here.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}
