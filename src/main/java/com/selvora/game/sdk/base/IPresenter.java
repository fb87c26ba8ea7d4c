/*
 * Central contract that the SDK modules and UI call into. It holds the init config and the game's
 * callback, answers the game's ids, keys and page addresses, and owns the token, session and user
 * info alongside getLoginCredentials. The game's entry points (login, switchAccount, logout, pay,
 * exit, showAd and submitExtendData) and the activity lifecycle and permission events all pass
 * through it. openConnection hands out the IConnector used for server calls.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;

/**
 * The SDK's presenter: the game's calls, the SDK's settings and the logged-in user.
 */
public interface IPresenter {
    void setInitConfig(InitConfig config);

    InitConfig getInitConfig();

    void init(Activity activity, YJAPI.SDKCallBack mCallBack);

    YJAPI.SDKCallBack getSDKCallBack();

    void setDebug(boolean debug);

    IConnector openConnection();

    int getGameId();

    String getAppKey();

    String getGameVersion();

    String getChannelKey();

    int getChannelId();

    String getAgentId();

    String getSiteId();

    String getDeviceId();

    /**
     * The suffix matches UrlBuilder's parameter, which puts it into the login address as the
     * version query value.
     */
    String getGameLoginUrl(String suffix);

    String getH5WebUrl();

    String getRegisterAgreementUrl();

    String getRegisterAgreementUrl(String suffix);

    int getLoginType();

    GameInfoData getGameData();

    boolean hideWindow(boolean hideWindow);

    FloatWinInfoData getFloatWinInfo();

    Bundle getMetaData();

    YJSDKParams getSDKConfig();

    YJToken getToken();

    void setToken(YJToken token);

    String getSessionId();

    void setSessionId(String sessionId);

    void setUserInfo(LoginResultBean loginInfo);

    LoginResultBean getUserInfo();

    boolean userRealNameVerified();

    AccountInfo getAccount();

    String getRegTime();

    /**
     * Pairs the account with a thirdChannel string, unlike ILoginCredentials.setCurrentAccount,
     * which pairs it with a password.
     */
    void setAccount(String account, String thirdChannel);

    /**
     * Takes the same flag as ILoginCredentials.clear, which decides whether the token is cleared
     * as well.
     */
    void clear(boolean clearToken);

    void login(Activity activity);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void submitExtendData(Activity activity, YJUserExtraData userExtraData);

    void exit(Activity activity);

    void pay(Activity activity, YJPayParams payParams);

    void showAd(Activity activity, int slotPos, AdOptions adOptions, AdListener adCallback);

    <T> void addCustomData(String key, T value);

    <T> T getCustomData(String key, T dv);

    void setScreenOrientation(int orientation);

    ILoginCredentials getLoginCredentials();

    boolean isLogged();

    boolean isThirdChannel();

    /**
     * Dispatches an int event code together with a Bundle of extras.
     */
    void dispatchEvent(int eventCode, Bundle extras);

    void onCreate(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void handleIntent(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onBackPressed(Activity activity);

    boolean hasPermission(String permission);

    /**
     * Permissions come last as varargs; the outcome goes to one granted or one denied callback,
     * labelled by tag.
     */
    void requestPermission(Activity activity, String tag, PermissionHelper.PermissionGrantedCallback grantedCallback,
                           PermissionHelper.PermissionDeniedCallback deniedCallback, String... permissions);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * A by-name entry point: methodId selects the operation and parameters arrive untyped, so
     * callers must pass what the implementation expects.
     */
    Object call(String methodId, Object... parameters);

    Bundle getExtra();

    PluginEventHandler onGameActivated();
}
