/*
 * Implemented by each channel adapter class named in the manifest, which ChannelConfigBuilder
 * creates through its no-argument constructor. BaseGameAPI calls the setters first, then
 * onPostSDKCreate, then init. After that it forwards the game's calls and activity callbacks, and
 * results come back through the SDKCallback given to setCallbackListener.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.utils.MethodPasser;

import java.util.Map;

/**
 * One channel SDK adapter, as the game API drives it: set up, init, account, pay and the activity
 * lifecycle.
 */
public interface IChannelSDK {

    /**
     * Result codes: 100 init, 101 login, 102 logout, 103 exit, 104 pay, 105 player info.
     */
    interface SDKCallback {
        /**
         * data may be null; BaseGameAPI itself sends a failed init with null data when no channel
         * could be built.
         */
        void onCallback(int resultType, boolean isSuccess, BaseCallbackData data);
    }

    /**
     * BaseGameAPI calls this once per initSDK, after all setters and just before init.
     */
    void onPostSDKCreate(Context context);

    void setDebug(boolean debug);

    void setMainActivity(Activity activity);

    /**
     * The answer is delivered through methodPasser rather than returned.
     */
    void getLoginUrl(MethodPasser methodPasser);

    void setChannelGameInfo(int channelId, int gameVersion);

    void setSDKConfiguration(DFPlatformConfiguration configuration);

    /**
     * Filled from PluginFactory before init.
     */
    void setSupportPlugins(Map<Integer, ISDKPlugin> plugins);

    /**
     * BaseGameAPI hands whatever this returns straight to the game.
     */
    AdEventHandler showAd(Activity activity, int location, AdDisplayOptions adOption, AdListener adListener);

    String getDeviceId();

    void setCallbackListener(SDKCallback sdkCallback);

    /**
     * Starts the channel's init; the result comes back as code 100.
     */
    void init(Activity activity);

    void login();

    void logout();

    void exit();

    void pay(OrderInfo orderInfo);

    void uploadGamePlayerInfo(GamePlayerInfo info);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
