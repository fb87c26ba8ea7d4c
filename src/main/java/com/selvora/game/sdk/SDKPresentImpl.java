/*
 * Drives the SDK's startup, login and payment flows and relays Activity lifecycle calls to the
 * loaded plugin and to the request callback's activity listener. The constructor wires a
 * SDKRequestCallback, a connector built on it, login credentials, the theme and the plugin
 * handler, then copies hosts and keys from the manager into the shared YJState. init may first
 * show the privacy agreement dialog; init_sdk then resolves agent and site ids and obtains a
 * device id, asking for the phone-state permission if needed. After that it checks announcements,
 * fetches float-window info and asks for the login channel type. The status fields and the
 * isCheckVersion and isCreateOrder flags keep calls from overlapping, and SDKRequestCallback
 * reports server answers back through the OnResponseListener methods at the end.
 */
package com.selvora.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.DataContainer;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IDeviceCallback;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.service.UrlBuilder;
import com.selvora.game.sdk.plugin.IPluginEvent;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.utils.MethodPasser;
import com.selvora.mobile.AnnouncementManager;
import com.selvora.mobile.YJVersionUpdateService;
import com.selvora.mobile.dialog.YJFirstAgreementDialog;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.theme.YJThemeFactory;

import java.util.Arrays;

/**
 * Passed to its own SDKRequestCallback in the constructor and registered again as its response
 * listener in init_sdk, so login-type, token, pay-type and order responses come back to this
 * object.
 */
class SDKPresentImpl implements IPresenter, SDKRequestCallback.OnResponseListener {

    /**
     * Values shared by initStatus and preLoginStatus: WAIT means not started or reset after a
     * failure, PROGRESS blocks a second call, and FINISH marks a step that completed.
     */
    private static final int STATUS_WAIT = 0;
    private static final int STATUS_PROGRESS = 1;
    private static final int STATUS_FINISH = 2;

    private InitConfig initConfig;//初始化结果
    private Bundle extra;

    private String mAgentId = null;
    private String mSiteId = null;
    private String mDeviceId = null;

    private int channelId = 0;   //渠道id
    private int gameId = 0;
    private String gameVersion = null;
    private String appKey = null;
    private String channelKey = null;
    /**
     * Read only by initData, which runs inside the constructor, so a later setDebug call does not
     * change the log level already set there.
     */
    private boolean isDebug = true;

    /**
     * Set to PROGRESS by login, returned to WAIT on each failure path (denied permission,
     * announcement limit, unknown login type) and set to FINISH once the version check or login
     * event runs; clear resets it.
     */
    private int preLoginStatus = STATUS_WAIT;//预登录状态
    private int initStatus = STATUS_WAIT;//初始化状态

    /**
     * Set once the version-update callback has run; from then on checkUpdate goes straight to the
     * plugin login, and nothing in this class resets it.
     */
    private boolean isCheckVersion = false;//是否检测过版本更新
    /**
     * Guards pay against repeated submissions; set in pay and cleared only by
     * onCreateOrderResponse or clear.
     */
    private boolean isCreateOrder = false;

    /**
     * Holds the last successful float-window response and is null when that request failed; login
     * repeats the init request chain while this is null.
     */
    private FloatWinInfoData floatWinInfo; // 浮标信息
    /**
     * Filled asynchronously by initGameInfo; executeOaid uses its oaid secret key and requests
     * game info itself while it is still null.
     */
    private GameInfoData gameData; // 游戏的信息
    private YJAPI.SDKCallBack mCallBack; //渠道回调
    private SDKManager sdkManager;

    private IConnector mConnector;
    private SDKRequestCallback mRequest;
    private ILoginCredentials loginCredentials;
    private DataContainer customData;//自定义数据
    private PermissionHelper permissionHelper;//管理权限

    /**
     * The order matters: mRequest must exist before the connector that takes it, and initData runs
     * last because it reads the theme name from the factory created just above.
     */
    SDKPresentImpl() {
        sdkManager = SDKManager.getManager();
        mRequest = new SDKRequestCallback(this);
        mConnector = new SDKConnectorImpl(this, mRequest);
        loginCredentials = new SDKLoginCredentialsImpl(sdkManager.getContext().getApplicationContext());
        customData = new DataContainer();
        permissionHelper = PermissionHelper.getInstance(sdkManager.getContext());
        YJThemeFactory.create(this, sdkManager.getContext().getApplicationContext());
        PluginEventHandler.create(this);
        initData();
    }

    private void initData() {
        // Example: debug flag true and config log debug true gives level 2; if either is false the
        // level is 5.
        boolean isQD = isDebug && getSDKConfig().isLogDebug();
        int logLevel = isQD ? 2 : 5;
        Log.setLevel(logLevel);
        // Hosts and keys are copied into the shared YJState once here, so later changes to the
        // manager's values are not seen by readers of YJState.
        YJState.get().domain = sdkManager.getHost("DOMAIN");
        YJState.get().domains = sdkManager.getHost("DOMAINS");
        YJState.get().msdkDomain = sdkManager.getHost("DOMAIN_MSDK");
        YJState.get().callbackDomain = sdkManager.getHost("DOMAIN_CALLBACK");
        YJState.get().payDomain = sdkManager.getHost("DOMAIN_PAY");
        YJState.get().h5Domain = sdkManager.getHost("DOMAIN_H5");
        YJState.get().appContext = sdkManager.getContext().getApplicationContext();
        YJState.get().themeName = YJThemeFactory.get().getThemeName();
        YJState.get().sdkKey = getMetaData().getString("YJSDK_SDK_KEY");
        // Created here so getExtra returns the same non-null Bundle for the life of this object.
        extra = new Bundle();
    }

    @Override
    public void setInitConfig(InitConfig config) {
        initConfig = config;
    }

    @Override
    public InitConfig getInitConfig() {
        return initConfig;
    }

    @Override
    public void init(final Activity activity, final YJAPI.SDKCallBack mCallBack) {
        //防止重复初始化
        if (initStatus == STATUS_PROGRESS) {
            Log.w("initing...");
            return;
        }
        initStatus = STATUS_PROGRESS;
        Log.d("start init");
        // Third channels skip the privacy agreement check entirely.
        if (isThirdChannel()) {
            init_sdk(activity, mCallBack);
        } else {
            if (YJSharePreferences.isPrivacyAgreement(activity)) {
                init_sdk(activity, mCallBack);
            } else {
                YJFirstAgreementDialog dialog = new YJFirstAgreementDialog(activity, getRegisterAgreementUrl());
                // Initialization continues whenever the dialog is dismissed; the listener does not
                // look at how it was closed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        init_sdk(activity, mCallBack);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 初始化sdk
     */
    public void init_sdk(final Activity mainActivity, final YJAPI.SDKCallBack mCallBack) {
        Log.d("start init_sdk");
        this.mCallBack = mCallBack;
        mRequest.setSDKCallback(mCallBack);
        mRequest.setActivity(mainActivity);
        mRequest.setOnResponseListener(this);
        YJState.get().mainActivity = mainActivity;
        Log.e("application is already");
        initGameInfo(mainActivity);
        Log.d("channelId--->" + channelId);

        //==========获取渠道和来源id========
        mAgentId = Utils.getAgentId(mainActivity);
        mSiteId = Utils.getSiteId(mainActivity);
        //=============================
        if (!TextUtils.isEmpty(sdkManager.getChannel())) {//渠道id
            Log.d(String.format("before agentId=%s, siteId=%s", mAgentId, mSiteId));
            String[] channelIds = Utils.splitChannel(sdkManager.getChannel());
            if (channelIds != null) {
                mAgentId = channelIds[0];
                mSiteId = channelIds[1];
                Log.d(String.format("after agentId=%s, siteId=%s", mAgentId, mSiteId));
            }
        }
        // YJSDK_AUTO_INIT defaults to 1 when absent or unreadable; only an explicit 0 skips
        // startInit and reports init result 0 without a device id, announcement check or
        // login-type request.
        int autoInit = 1;
        try {
            autoInit = getMetaData().getInt("YJSDK_AUTO_INIT", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (autoInit == 0) {
            Log.d("skip init");
            if (this.mCallBack != null) {
                this.mCallBack.onInitResult(0);
            }
            return;
        }
        startInit(mainActivity);
    }

    /**
     * When an IMEI can already be read, initialization runs at once without asking for the
     * phone-state permission.
     */
    private void startInit(Activity activity) {
        //已获取了imei,可直接初始化,无需申请get_phone_state_permission权限
        if (!TextUtils.isEmpty(Utils.getIMEI(activity))) {
            initSDK(activity, true, mRequest);
        } else {
            requestInitSDKPermission(activity, true, mRequest);
        }
    }

    @Override
    public YJAPI.SDKCallBack getSDKCallBack() {
        return mCallBack;
    }

    @Override
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    @Override
    public IConnector openConnection() {
        return mConnector;
    }

    /**
     * 请求初始化的权限
     *
     * @param activity
     * @param reqLoginType
     * @param callback
     */
    private void requestInitSDKPermission(final Activity activity, final boolean reqLoginType, final RequestCallback callback) {
        // In strict permission mode only phone state is asked for; otherwise external storage
        // write access is requested as well.
        String[] permissions = YJState.get().isStrictPermission() ? new String[]{Manifest.permission.READ_PHONE_STATE}
                : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionHelper.requestPermission(activity, "getDevice", true, false, new PermissionHelper.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted(String tag, String... permissions) {
                initSDK(activity, reqLoginType, callback);
            }
        }, new PermissionHelper.PermissionDeniedCallback() {
            @Override
            public boolean onPermissionDenied(String tag, String... permissions) {
                // A denial stops init here: a running init is reported as failed and may be started
                // again, and a waiting login is released. The tag must match the one passed to
                // requestPermission.
                if (tag.equals("getDevice")) {
                    Log.e("初始化获取权限失败");
                    if (initStatus == STATUS_PROGRESS) {
                        initStatus = STATUS_WAIT;
                        if (mCallBack != null) mCallBack.onInitResult(-1);
                    }
                    preLoginStatus = STATUS_WAIT;
                    mRequest.dismissProgress();
                }
                return false;
            }
        }, permissions);
    }

    /**
     * 执行初始化的动作
     *
     * @param activity
     * @param reqLoginType
     * @param callback
     */
    private void initSDK(final Activity activity, final boolean reqLoginType, final RequestCallback callback) {
        Utils.getDeviceParams(activity, new IDeviceCallback() {
            @Override
            public void onDeviceId(String imei) {
                // Marks initialization done here, before the announcement and login-type requests;
                // the static isInitFinish flag is what requestPermission checks.
                initStatus = STATUS_FINISH;
                YJSharePreferences.isInitFinish = true;
                mDeviceId = imei;
                // The base info upload happens only when the stored flag yj_is_upload is true.
                if (YJSharePreferences.getBoolean(activity, "yj_is_upload")) {
                    mConnector.uploadBaseInfo(activity);
                }
                //公告检测
                checkAnnouncement(activity, 1, new AnnouncementManager.OnCallbackListener() {
                    @Override
                    public void callback(int code) {
                        // Announcement code 1 stops the chain here, so the login state and login
                        // type are not requested; a waiting login is released.
                        if (code == 1) {
                            Log.w("登录限制");
                            preLoginStatus = STATUS_WAIT;
                            mRequest.dismissProgress();
                        } else {
                            requestLoginState(reqLoginType, callback);
                        }
                    }
                });
            }

            @Override
            public void executeOaid(final String imei, final String oaid) {
                // With game data already loaded its oaid secret key is used at once; otherwise
                // game info is requested first to get the key.
                if (getGameData() != null) {
                    Utils.executeOaid(activity, getGameData().oaid_secret_key, oaid, new MethodPasser() {
                        @Override
                        public void onPass(Object... args) {
                            String deviceId = (String) args[0];
                            // A derived id that differs from the raw oaid is saved under yj_imei.
                            if (!deviceId.equals(oaid)) {
                                YJSharePreferences.save(activity, "yj_imei", deviceId);
                            }
                            // A non-empty imei is used as a String.format pattern with the derived
                            // id as its only argument, so the id appears in the result only where
                            // the pattern holds a format specifier.
                            if (!TextUtils.isEmpty(imei)) {
                                deviceId = String.format(imei, deviceId);
                            }
                            // Calls the enclosing IDeviceCallback's onDeviceId, joining the direct
                            // path.
                            onDeviceId(deviceId);
                        }
                    });
                } else {
                    mConnector.getGameInfo(new DefaultCallback<BaseResultBean<GameInfoData>>() {
                        @Override
                        public void onResult(String url, BaseResultBean<GameInfoData> result) {
                            if (result != null && result.ret == 1) {
                                Utils.executeOaid(activity, result.data.oaid_secret_key, oaid, new MethodPasser() {
                                    @Override
                                    public void onPass(Object... args) {
                                        String deviceId = (String) args[0];
                                        if (!deviceId.equals(oaid)) {
                                            YJSharePreferences.save(activity, "yj_imei", deviceId);
                                        }
                                        if (!TextUtils.isEmpty(imei)) {
                                            deviceId = String.format(imei, deviceId);
                                        }
                                        onDeviceId(deviceId);
                                    }
                                });
                            } else {
                                // If game info cannot be fetched, the raw oaid becomes the device
                                // id unchanged.
                                onDeviceId(oaid);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 公告弹窗
     *
     * @param activity
     * @param type            1：初始化后检测；2：登录成功后检测
     * @param onCallbackListener 回调函数
     */
    private void checkAnnouncement(Activity activity, int type, AnnouncementManager.OnCallbackListener onCallbackListener) {
        AnnouncementManager announcementManager = AnnouncementManager.getAnnouncementManager();
        announcementManager.init(activity, mConnector, onCallbackListener).checkAnnouncement(type);
    }

    /**
     * The float-view request always runs first; when reqLoginType is false the caller's callback
     * receives the float-view url and result instead of a login-type answer.
     */
    private void requestLoginState(final boolean reqLoginType, final RequestCallback callback) {
        mConnector.getFloatViewInfo(new DefaultCallback<BaseResultBean<FloatWinInfoData>>() {
            @Override
            public void onResult(String url, BaseResultBean<FloatWinInfoData> result) {
                boolean h5Sdk = false;
                if (result != null && result.ret == 1 && result.data != null) {
                    h5Sdk = result.data.h5sdk;
                    floatWinInfo = result.data;
                } else {
                    floatWinInfo = null;
                }
                // 是否使用H5登录, 请求失败时不使用H5登录
                mRequest.useH5SDK(h5Sdk);
                if (reqLoginType) {// 检查登录渠道类型
                    mConnector.getLoginChannelType(callback);
                } else {
                    callback.onRequestFinished(url, result);
                }
            }
        });
    }

    /**
     * Runs only with a non-null app key, a non-zero game id and channel id 67, 1 or 101; because
     * getChannelId maps a missing channel id to 67, apps without YJSDK_CHANNELID still pass.
     */
    private void initGameInfo(Activity activity) {
        //===============获取客服联系方式========================
        if (getAppKey() == null || getGameId() == 0 || (getChannelId() != 67 && getChannelId() != 1 && getChannelId() != 101))
            return;

        // Contact details are requested with empty strings for the four text arguments and no
        // callback.
        mConnector.getCustomerServiceContact(activity,"","","","", null);
        //==============获取游戏信息=======================
        mConnector.getGameInfo(new DefaultCallback<BaseResultBean<GameInfoData>>() {
            @Override
            public void onResult(String url, BaseResultBean<GameInfoData> result) {
                // A failed response leaves gameData unchanged, so it may stay null.
                if (result != null && result.ret == 1) {
                    gameData = result.data;
                }
            }
        });
    }

    /**
     * Returns null when no plugin handler has been started; callers call it once to test and again
     * to use the result.
     */
    private IPluginEvent startEvent() {
        PluginEventHandler event = PluginEventHandler.start();
        if (event != null) {
            return event.event();
        }
        return null;
    }

    @Override
    public int getGameId() {
        // Zero means not loaded yet, so a metadata value of 0 is read again on every call.
        if (gameId == 0) {
            gameId = getMetaData().getInt("YJSDK_GAME_ID");
        }
        return gameId;
    }

    @Override
    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData().getString("YJSDK_APP_KEY");
        }
        return appKey;
    }

    @Override
    public String getGameVersion() {
        if (TextUtils.isEmpty(gameVersion)) {
            gameVersion = getMetaData().getString("YJSDK_GAME_VERSION");
            // A missing or empty YJSDK_GAME_VERSION falls back to "1.0.0".
            gameVersion = TextUtils.isEmpty(gameVersion) ? "1.0.0" : gameVersion;
        }
        return gameVersion;
    }

    @Override
    public String getChannelKey() {
        if (TextUtils.isEmpty(channelKey)) {
            channelKey = getMetaData().getString("YJSDK_CHANNEL_KEY");
        }
        return channelKey;
    }

    /**
     * 获取渠道id
     */
    @Override
    public int getChannelId() {
        // Example: with no YJSDK_CHANNELID, Bundle.getInt returns 0, which is replaced by 67 and
        // cached.
        if (channelId == 0) {
            channelId = getMetaData().getInt("YJSDK_CHANNELID");
            channelId = channelId == 0 ? 67 : channelId;
        }
        return channelId;
    }


    @Override
    public String getAgentId() {
        return mAgentId;
    }

    @Override
    public String getSiteId() {
        return mSiteId;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getGameLoginUrl(String suffix) {
        // Uses the uid, user name and session id of the current login info together with the
        // device id from init.
        String url = new UrlBuilder().getGameLoginUrl(getGameId(), suffix, getDeviceId(),
                getUserInfo().getUid(), getUserInfo().getUname(), getUserInfo().getSessionid());
        return url;
    }

    @Override
    public String getH5WebUrl() {
        return new UrlBuilder().getH5WebUrl(getGameId(), getDeviceId(), getAgentId(), getSiteId());
    }

    @Override
    public String getRegisterAgreementUrl() {
        return new UrlBuilder().getRegisterAgreementUrl(getGameId(), getGameVersion());
    }

    @Override
    public String getRegisterAgreementUrl(String suffix) {
        return new UrlBuilder().getUserAgreementUrl(getGameId(), getGameVersion(), suffix);
    }

    @Override
    public int getLoginType() {
        return mRequest.getLoginType();
    }

    @Override
    public GameInfoData getGameData() {
        return gameData;
    }

    @Override
    public boolean hideWindow(boolean hideWindow) {
        // The server's hideWin value wins; the argument is returned only when no float-window info
        // is stored.
        return floatWinInfo != null ? floatWinInfo.hideWin : hideWindow;
    }

    @Override
    public FloatWinInfoData getFloatWinInfo() {
        return floatWinInfo;
    }

    @Override
    public Bundle getMetaData() {
        return sdkManager.getMetaData();
    }

    @Override
    public YJSDKParams getSDKConfig() {
        return sdkManager.getSDKConfig();
    }

    @Override
    public YJToken getToken() {
        return loginCredentials.getToken();
    }

    @Override
    public void setToken(YJToken token) {
        loginCredentials.setToken(token);
    }

    @Override
    public String getSessionId() {
        return loginCredentials.getSessionId();
    }

    @Override
    public void setSessionId(String sessionId) {
        loginCredentials.setSessionId(sessionId);
    }

    @Override
    public void setUserInfo(LoginResultBean loginInfo) {
        loginCredentials.setLoginInfo(loginInfo);
    }

    @Override
    public LoginResultBean getUserInfo() {
        return loginCredentials.getLoginInfo();
    }

    @Override
    public boolean userRealNameVerified() {
        return loginCredentials.isRealNameVerified();
    }

    @Override
    public AccountInfo getAccount() {
        return loginCredentials.getLastAccount();
    }

    /**
     * 注册时间
     */
    @Override
    public String getRegTime() {
        // Returns "0" when no user is logged in.
        return getUserInfo() == null ? String.valueOf(0) : getUserInfo().getReg_time();
    }

    @Override
    public void setAccount(String account, String thirdChannel) {
        loginCredentials.setCurrentAccount(account, thirdChannel);
    }

    @Override
    public void clear(boolean clearToken) {
        // The uid is read before anything is cleared so the plugin's logout event still receives
        // it.
        String uid = loginCredentials.getUid();
        preLoginStatus = STATUS_WAIT;
        isCreateOrder = false;
        mRequest.setCurrentPayParams(null);
        customData.clear();
        if (startEvent() != null) {
            startEvent().onLogoutFinished(true, uid);
        }
        // YJState and the stored credentials are reset only after the plugin has been told about
        // the logout.
        YJState.get().reset();//重置状态
        loginCredentials.clear(clearToken);
    }

    /**
     * Requires init_sdk to have set both agent and site ids; otherwise it logs, resets the status
     * and returns without calling back.
     */
    @Override
    public void login(final Activity activity) {
        Log.i("login now and time, status=" + preLoginStatus);
        if (mAgentId == null || mSiteId == null) {
            Log.e("must be init");
            preLoginStatus = STATUS_WAIT;
            return;
        }
        if (preLoginStatus == STATUS_PROGRESS) {
            ToastUtils.toastShow(activity, "正在登录中，请稍等");
            Log.d("logging");
            return;
        } else {
            preLoginStatus = STATUS_PROGRESS;
        }
        // An existing session sets the status to FINISH and returns the stored token without
        // contacting the server.
        if (isLogged()) {
            preLoginStatus = STATUS_FINISH;
            ToastUtils.toastShow(activity, "当前已登录");
            if (mCallBack != null) {
                mCallBack.onLoginResult(getToken());
            }
            return;
        }

        // Either missing piece reruns the permission, device-id and announcement chain before
        // login continues; that chain also sets initStatus to FINISH again.
        if (mRequest.isUnknownLoginType() || floatWinInfo == null) {
            // 登录类型未知或缺少浮标信息时, 先重新请求
            if (!isThirdChannel()) mRequest.showProgress(activity, "正在连接...");
            final boolean reqLoginType = mRequest.isUnknownLoginType();
            requestInitSDKPermission(activity, reqLoginType, new RequestCallback() {
                @Override
                public void onRequestFinished(String url, Object result) {
                    // The result is handed to mRequest as a "getLoginType" response only when the
                    // login type was requested; login stops, with the status back at WAIT, if the
                    // type is still unknown afterwards.
                    if (reqLoginType) {
                        mRequest.onRequestFinished("getLoginType", result);
                        if (mRequest.isUnknownLoginType()) {
                            preLoginStatus = STATUS_WAIT;
                        } else {
                            checkUpdate(activity);
                        }
                    } else {
                        checkUpdate(activity);
                    }
                }
            });
            return;
        }
        checkUpdate(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        if (startEvent() != null) {
            startEvent().switchAccount(activity);
        }
    }

    /**
     * The update check runs once per instance; whatever the result the login status becomes
     * FINISH, and code -204 ends the login attempt after hiding the progress dialog.
     */
    private void checkUpdate(final Activity activity) {
        if (isCheckVersion) {
            loginEvent(activity);
            return;
        }
        if (!isThirdChannel()) {
            mRequest.showProgress(activity, "正在连接...");
        }
        YJVersionUpdateService.getInstance().init(activity, mConnector, new YJVersionUpdateService.OnCallbackListener() {
            @Override
            public void callback(int code) {
                preLoginStatus = STATUS_FINISH;
                isCheckVersion = true;
                Log.d("checkUpdate code=" + code);
                if (code != -204) {
                    loginEvent(activity);
                } else {
                    mRequest.dismissProgress();//此时不执行登录方法
                }
            }
        }).checkUpdate();
    }

    /**
     * Sets FINISH before handing off so a later login call is not blocked as still in progress.
     */
    private void loginEvent(Activity activity) {
        Log.d("start login");
        this.preLoginStatus = STATUS_FINISH;
        if (startEvent() != null) {
            startEvent().login(activity);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.i("sdk logout");
        if (startEvent() != null) {
            startEvent().logout(activity);
        }
    }

    // 提交额外的用户信息
    @Override
    public void submitExtendData(Activity activity, YJUserExtraData userExtraData) {
        Log.d("submitExtendData:" + userExtraData);
        YJState.get().userExtraData = userExtraData;
        if (startEvent() != null) {
            startEvent().onPlayerStatusChange(activity, userExtraData);
        }
        // The uid sent to the server is "nologin" when no token is stored.
        String uid = getToken() == null ? "nologin" : "" + getToken().getUserID();
        // 数据类型为2时, 保存需要显示引导语
        if (userExtraData.getDataType() == 2) {
            YJSharePreferences.updateShowGuideTip(activity, userExtraData.getRoleID(), true);
        }
        mConnector.submitData2Server(userExtraData.getDataType(), userExtraData.getServerID(), userExtraData.getServerName(),
                uid, userExtraData.getRoleID(), userExtraData.getRoleName(), userExtraData.getRoleLevel(), userExtraData.getMoneyNum());
    }

    @Override
    public void exit(Activity activity) {
        Log.d("exit");
        if (startEvent() != null) {
            startEvent().exit(activity);
        }
    }

    /**
     * Without a login the game gets pay result -181 at once; otherwise the pay-type request goes
     * out with mRequest as callback, which leads to onPayTypeResponse and then createOrder.
     */
    @Override
    public void pay(Activity activity, YJPayParams payParams) {
        if (!isLogged()) {
            ToastUtils.toastShow(activity, "未登录");
            if (mCallBack != null) {
                mCallBack.onPayResult(-181);
            }
            return;
        }

        if (isCreateOrder) {
            return;// 防止重复提交支付信息
        }
        isCreateOrder = true;
        if (!isThirdChannel()) mRequest.showProgress(activity, "正在打开支付");
        mRequest.setCurrentPayParams(payParams);
        // 检查支付渠道类型
        mConnector.getPayType(getLoginType(), mRequest);
    }

    @Override
    public void showAd(Activity activity, int slotPos, AdOptions adOptions, AdListener adCallback) {
        if (startEvent() != null) {
            startEvent().showAd(activity, slotPos, adOptions, adCallback);
        }
    }

    @Override
    public <T> void addCustomData(String key, T value) {
        customData.putData(key, value);
    }

    @Override
    public <T> T getCustomData(String key, T dv) {
        return customData.getData(key, dv);
    }

    /**
     * Example: 0 gives portrait, 1 landscape, and any other value, such as 2, the sensor-based
     * orientation; the result is only stored in YJState.
     */
    @Override
    public void setScreenOrientation(int orientation) {
        int orientationType;
        switch (orientation) {
            case 0:
                orientationType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 1:
                orientationType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                orientationType = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        YJState.get().screenOrientation = orientationType;
    }

    @Override
    public ILoginCredentials getLoginCredentials() {
        return loginCredentials;
    }

    @Override
    public boolean isLogged() {
        return loginCredentials.isLogged();
    }

    /**
     * The channel key must match the single entry in the list exactly, case included; an empty or
     * missing key never counts as a third channel.
     */
    @Override
    public boolean isThirdChannel() {
        String[] thirdChannels = new String[]
                {"Tianyan"};
        String channelName = getChannelKey();
        return !TextUtils.isEmpty(channelName) && Arrays.asList(thirdChannels).contains(channelName);
    }

    @Override
    public void dispatchEvent(int eventCode, Bundle extras) {
        if (startEvent() != null) {
            startEvent().dispatch(eventCode, extras);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Log.w("onCreate");
        // A null activity is not stored on the request callback but is still passed on to both
        // listeners.
        if (activity != null) mRequest.setActivity(activity);
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onCreate(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onActivityResult(activity, requestCode, resultCode, intent);
        }
        if (startEvent() != null) {
            startEvent().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onStart(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityStarted(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onPause(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityPaused(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The permission helper sees the resume before the activity listener and plugin do.
        permissionHelper.onResume(activity);
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onResume(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityResumed(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onNewIntent(activity, intent);
        }
        if (startEvent() != null) {
            startEvent().onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onStop(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityStopped(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onDestroy(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityDestroyed(activity);
        }
    }

    /**
     * Only the activity listener is told; no plugin event exists for restart here, and the same
     * holds for handleIntent and onBackPressed below.
     */
    @Override
    public void onRestart(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onRestart(activity);
        }
    }

    @Override
    public void handleIntent(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().handleIntent(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onConfigurationChanged(activity, newConfig);
        }
        if (startEvent() != null) {
            startEvent().onActivityConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onSaveInstanceState(activity, outState);
        }
        if (startEvent() != null) {
            startEvent().onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onBackPressed(activity);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissionHelper.hasPermission(YJState.get().appContext, permission);
    }

    @Override
    public void requestPermission(Activity activity, String tag, PermissionHelper.PermissionGrantedCallback grantedCallback,
                                  PermissionHelper.PermissionDeniedCallback deniedCallback, String... permissions) {
        // Before initialization has finished, permission requests report a grant at once without
        // asking the user.
        if (!YJSharePreferences.isInitFinish) {
            grantedCallback.onPermissionGranted(tag,permissions);
            return;
        }
        permissionHelper.requestPermission(activity, tag, true, YJSharePreferences.isInitFinish, grantedCallback, deniedCallback, permissions);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (startEvent() != null) {
            startEvent().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }


    @Override
    public Object call(String methodId, Object... parameters) {
        if (startEvent() != null) {
            return startEvent().invokeMethod(methodId, parameters);
        }
        return null;
    }

    @Override
    public Bundle getExtra() {
        return extra;
    }

    /**
     * Activates the game on the server and starts and initializes the plugin handler, returning it
     * to the caller.
     */
    @Override
    public PluginEventHandler onGameActivated() {
        mConnector.activateGame(sdkManager.getContext());
        //=================加载事件=================
        PluginEventHandler event = PluginEventHandler.start();
        event.init();
        return event;
    }

    /**
     * Copies the loaded plugin's name and custom version into YJState; the typeId argument is not
     * read.
     */
    @Override
    public void onLoginTypeResponse(int typeId) {
        //===================加载事件================
        IPluginEvent event = startEvent();
        if (event != null) {
            YJState.get().pluginName = event.getPluginName();
            YJState.get().customVersion = event.getCustomVersion();
        }
    }

    @Override
    public void onTokenResponse(YJToken token) {
        // For third channels the post-login announcement check (type 2) runs only when the token
        // reports success; other channels check after every token response.
        if (isThirdChannel()) {
            if (token.isSuc()) {
                checkAnnouncement(YJState.get().mainActivity, 2, null);
            }
        } else {
            checkAnnouncement(YJState.get().mainActivity, 2, null);
        }
    }

    @Override
    public void onPayTypeResponse(boolean isOpen, YJPayParams payParams) {
        // Only an open pay type goes on to order creation, using the plugin's pay open key, with
        // mRequest receiving the result.
        if (isOpen) {
            if (!isThirdChannel()) {
                mRequest.showProgress("发起订单");
            }
            String openKey = PluginEventHandler.start().getPayOpenKey();
            mConnector.createOrder(payParams, openKey, mRequest);
        }
    }

    /**
     * Clears the pay guard so the next pay call can create a new order; the order id is not read
     * here.
     */
    @Override
    public void onCreateOrderResponse(String orderId) {
        isCreateOrder = false;
    }
}
