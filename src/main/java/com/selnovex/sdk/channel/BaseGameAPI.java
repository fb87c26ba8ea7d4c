/*
 * Front door of the channel layer. initSDK reads the manifest meta-data through
 * ChannelConfigBuilder, creates the named IChannelSDK, configures it and starts its init. The
 * account, pay, ad and lifecycle calls are then forwarded to that one instance. selfPay goes
 * around the channel: it sends the order to the platform server and opens the returned pay page in
 * RechargeActivity. The settings object is also held here, so setSDKOptions may be called before
 * or after initSDK.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.activity.RechargeActivity;
import com.selnovex.sdk.channel.formwork.IAPI;
import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.impl.SelfPayRequest;
import com.selnovex.sdk.channel.http.model.PayData;
import com.selnovex.sdk.channel.utils.MethodPasser;
import com.selnovex.sdk.channel.utils.Util;

/**
 * The game's calls, handed to the channel SDK that the manifest meta-data names. Calls made
 * before initSDK, or when no channel can be created, do nothing.
 */
public class BaseGameAPI implements IAPI {
    /**
     * Set by initSDK before the channel is built, so selfPay still works when no channel could be
     * created.
     */
    private Activity mainActivity;
    /**
     * Null until initSDK builds a channel; each forwarding method checks it.
     */
    private IChannelSDK channelSDK;
    /**
     * May still be null at initSDK when setSDKOptions has not run yet; the channel then gets null
     * first and the real value later through setSDKOptions.
     */
    private DFPlatformConfiguration sdkConfiguration;

    protected void initSDK(Activity activity, IChannelSDK.SDKCallback callback) {
        mainActivity = activity;
        ChannelConfigBuilder config = new ChannelConfigBuilder(Util.getMetaData(activity));
        channelSDK = config.buildChannelSDK();
        // No class was named, or it could not be created: init is reported as failed with result
        // code 100 and null data, and every later call is dropped.
        if (channelSDK == null) {
            callback.onCallback(100, false, null);
            return;
        }
        // The setters run before onPostSDKCreate and init, so the channel already has its
        // activity, callback, ids, plugins and settings when it starts; its init result also comes
        // back as code 100 through the same callback.
        channelSDK.setMainActivity(activity);
        channelSDK.setCallbackListener(callback);
        // Both values come from Bundle.getInt, which gives 0 when the key is missing.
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

    /**
     * Pays on the platform's own page: the server takes the order and answers its pay page, which
     * RechargeActivity opens. An empty pay type means no way of paying was chosen.
     */
    @Override
    public void selfPay(String payType, OrderInfo order) {
        // No request is sent when the pay type is empty, the order is null or initSDK has not run,
        // and the caller gets no feedback.
        if (TextUtils.isEmpty(payType) || order == null || mainActivity == null) {
            return;
        }
        new SelfPayRequest(payType, order).execute(new IHttpCallback<PayData>() {
            @Override
            public void onResult(int requestCode, HttpResult<PayData> result) {
                openPayPage(result);
            }
        });
    }

    private void openPayPage(HttpResult<PayData> result) {
        // No answer, a non-zero code, no data or an empty pay_url all end in a toast; a null
        // result shows a fixed retry text, and otherwise the server's msg is appended.
        if (result == null || result.code != 0 || result.data == null || TextUtils.isEmpty(result.data.pay_url)) {
            Util.showToast(mainActivity, result == null ? "下单失败，请重试" : "下单失败：" + result.msg);
            return;
        }
        Intent intent = new Intent(mainActivity, RechargeActivity.class);
        intent.putExtra(RechargeActivity.EXTRA_PAY_URL, result.data.pay_url);
        // Referer is optional; the extra is left out when the server sent none or an empty one.
        if (!TextUtils.isEmpty(result.data.referer)) {
            intent.putExtra(RechargeActivity.EXTRA_REFERER, result.data.referer);
        }
        mainActivity.startActivity(intent);
    }

    public void uploadGamePlayerInfo(int eventType, GamePlayerInfo info) {
        // eventType is written into the caller's object before the channel check, so info must not
        // be null even when no channel exists.
        info.eventType = eventType;
        if (channelSDK != null) channelSDK.uploadGamePlayerInfo(info);
    }

    public AdEventHandler showAd(Activity activity, int location, AdDisplayOptions adOption, AdListener adListener) {
        // Without a channel, the listener (if one was given) is told at once and the game gets no
        // handle.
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

    /**
     * Like the hooks below, this is dropped rather than queued when no channel exists, so the
     * channel never sees lifecycle events from before initSDK.
     */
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
