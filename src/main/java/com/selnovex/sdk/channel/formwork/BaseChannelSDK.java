/*
 * Base for channel SDK adapters. It keeps the setup the host passes in through setters: main
 * activity, debug flag, channel id and game version, plugins, platform configuration and result
 * callback. It also offers subclasses shared helpers. onPostSDKCreate reads the asset properties
 * and points BaseRequest at the server URL found there, so it must run before any request is
 * built. A subclass stores the player's uid, uname and sid with saveGameUrlParam, after which
 * getLoginUrl asks the server for the game URL. showAd checks the ad credentials before handing
 * over to loadAd, and the send*Callback helpers report each outcome to the game's SDKCallback.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.sdk.channel.DFPlatformConfiguration;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.impl.BaseRequest;
import com.selnovex.sdk.channel.http.impl.GameUrlRequest;
import com.selnovex.sdk.channel.http.impl.LoginAuthRequest;
import com.selnovex.sdk.channel.http.model.GameUrlData;
import com.selnovex.sdk.channel.utils.MethodPasser;
import com.selnovex.sdk.channel.utils.PermissionHelper;
import com.selnovex.sdk.channel.utils.Util;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseChannelSDK implements IChannelSDK {

    protected SDKCallback sdkCallback;
    protected Map<Integer, ISDKPlugin> supportedPlugins;
    protected Map<String, String> loginUrlParam = new HashMap<>();
    protected Activity mActivity;
    protected boolean isDebug;
    protected int channelId;
    protected Map<String, String> configs;
    protected int gameVersion;
    protected DFPlatformConfiguration sdkConfiguration;

    @Override
    public void onPostSDKCreate(Context context) {
        // A missing or unreadable properties file yields null here. Replacing it with an empty map
        // keeps later configs.get calls working, and the server URL passed on is then null.
        configs = Util.getAssetPropConfig(context, "df_configs.properties");
        if (configs == null) {
            configs = new HashMap<>();
        }
        BaseRequest.setServerUrl(configs.get("df_server_url"));
    }

    /**
     * 设置是否是测试模式
     */
    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void setMainActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 获取登录的URL
     */
    @Override
    public void getLoginUrl(final MethodPasser methodPasser) {
        // The map stays empty until a subclass calls saveGameUrlParam, so before login the passer
        // gets "" at once and no request is sent.
        if (loginUrlParam.isEmpty()) {
            methodPasser.onPass("");
            return;
        }
        // channelId and gameVersion hold 0 unless setChannelGameInfo ran first.
        GameUrlRequest gameUrlRequest = new GameUrlRequest(channelId, gameVersion,
                loginUrlParam.get("uid"), loginUrlParam.get("uname"), loginUrlParam.get("sid"));

        gameUrlRequest.execute(new IHttpCallback<GameUrlData>() {
            @Override
            public void onResult(int responseCode, HttpResult<GameUrlData> result) {
                // 105: login URL request code; a failed request has no result
                if (responseCode == 105 && result != null) {
                    methodPasser.onPass(result.data);
                } else {
                    methodPasser.onPass("");
                }
            }
        });
    }

    /**
     * Later calls overwrite earlier values. Null arguments are stored too, and the map then still
     * counts as non-empty for getLoginUrl.
     */
    protected void saveGameUrlParam(String uid, String uname, String sid) {
        loginUrlParam.put("uid", uid);
        loginUrlParam.put("uname", uname);
        loginUrlParam.put("sid", sid);
    }

    /**
     * 渠道SDK的一些必要参数
     */
    @Override
    public final void setChannelGameInfo(int channelId, int gameVersion) {
        this.channelId = channelId;
        this.gameVersion = gameVersion;
    }

    @Override
    public void setSDKConfiguration(DFPlatformConfiguration configuration) {
        sdkConfiguration = configuration;
    }

    @Override
    public final void setSupportPlugins(Map<Integer, ISDKPlugin> plugins) {
        supportedPlugins = plugins;
    }

    /**
     * Returns null when no plugin map was set or the type has no entry. The cast is unchecked, so
     * a caller expecting the wrong plugin type fails with ClassCastException where the result is
     * assigned.
     */
    protected <P extends ISDKPlugin> P getPlugin(int type) {
        P p = null;
        if (supportedPlugins == null) return null;
        if (supportedPlugins.containsKey(type)) {
            p = (P) supportedPlugins.get(type);
        }
        return p;
    }

    /**
     * When all permissions are already held, grantCallback runs at once with code 0 and the given
     * requestCode is returned. Otherwise PermissionHelper handles the request and its return value
     * is passed back.
     */
    protected int requestPermission(Context context, int requestCode, PermissionHelper.PermissionGrantCallback grantCallback, PermissionHelper.PermissionDenyCallback denyCallback, String... permissions) {
        if (PermissionHelper.getInstance().checkPermission(context, permissions)) {
            grantCallback.onPermissionGranted(0, permissions);
        } else {
            return PermissionHelper.getInstance().requestPermission(context, requestCode, grantCallback, denyCallback, permissions);
        }
        return requestCode;
    }

    /**
     * Final so every subclass keeps the credential check; ad support is added by overriding loadAd
     * instead.
     */
    @Override
    public final AdEventHandler showAd(Activity activity, int location, AdDisplayOptions adOption, AdListener adListener) {
        Log.d("DFGameAPI", "start show ad");
        // A missing configuration, an empty app id or an empty app key each stops the call: the
        // listener, if any, gets onAdLoadFailed and the caller gets null.
        if (sdkConfiguration == null || TextUtils.isEmpty(sdkConfiguration.getAdAppId()) || TextUtils.isEmpty(sdkConfiguration.getAdAppKey())) {
            Log.e("DFGameAPI", "Please setSDKOptions(DFPlatformConfiguration) method with appId and appKey before show");
            if (adListener != null) {
                adListener.onAdLoadFailed("Please setSDKOptions(DFPlatformConfiguration) method with appId and appKey before show");
            }
            return null;
        }
        return loadAd(activity, location, adOption, adListener);
    }

    /**
     * Default for channels without ads: it reports "not support ad" and returns null. When reached
     * through showAd, sdkConfiguration is non-null here.
     */
    protected AdEventHandler loadAd(Activity activity, int location, AdDisplayOptions adOption, AdListener adListener) {
        Log.d("DFGameAPI", String.format("current adAppId=%s, adAppKey=%s", sdkConfiguration.getAdAppId(), sdkConfiguration.getAdAppKey()));
        if (adListener != null) {
            adListener.onAdLoadFailed("not support ad");
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    /**
     * 游戏方提供SDKCallback，SDK结果的回调
     *
     * @param sdkCallback SDK结果的回调
     */
    @Override
    public void setCallbackListener(SDKCallback sdkCallback) {
        this.sdkCallback = sdkCallback;
    }

    protected void verifyLoginInfo(String uid, String sid, IHttpCallback callback) {
        new LoginAuthRequest(channelId, gameVersion)
                .addParams(uid, sid)
                .execute(callback);
    }

    /**
     * Results go out only when setCallbackListener has stored a callback; otherwise they are
     * dropped. The first argument tells the kind of result: 100 init, 101 login, 102 logout, 103
     * exit, 104 pay, 105 game player.
     */
    protected void sendInitCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(100, success, data);
        }
    }

    protected void sendLoginCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(101, success, data);
        }
    }

    protected void sendLogoutCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(102, success, data);
        }
    }

    protected void sendExitCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(103, success, data);
        }
    }

    protected void sendGamePlayerCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(105, success, data);
        }
    }

    protected void sendPayCallback(boolean success, BaseCallbackData data) {
        if (sdkCallback != null) {
            sdkCallback.onCallback(104, success, data);
        }
    }
}
