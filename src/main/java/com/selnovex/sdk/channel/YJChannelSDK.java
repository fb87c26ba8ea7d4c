/*
 * Adapts the YJAPI game SDK to the BaseAdChannelSDK template. The granted hooks start ad tracking
 * and the channel SDK, and a single SDKCallBack turns each init, login, logout, pay and exit
 * result into the matching send*Callback of the base class. The device id comes from
 * Utils.getDeviceParams and is kept in deviceId; the ad hook always fills it before initAd, while
 * the init hook fills it only if it is still empty. Public calls such as login, pay and
 * uploadGamePlayerInfo build YJAPI requests from the game's data, and the Activity lifecycle
 * methods forward to YJAPI.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.BaseAdChannelSDK;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.utils.Util;
import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IDeviceCallback;
import com.selvora.game.sdk.utils.MethodPasser;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJChannelSDK extends BaseAdChannelSDK {
    private static final String TAG = YJChannelSDK.class.getSimpleName();

    /**
     * Device id reported by Utils.getDeviceParams; it stays null until one of the two lookups
     * answers, so getDeviceId can return null early on.
     */
    private String deviceId;

    @Override
    protected void onAdPluginGranted(final Context context) {
        // The callback is reached one of two ways: directly through onDeviceId, or through
        // executeOaid, which fetches an OAID and then calls onDeviceId itself with the formatted
        // value.
        Utils.getDeviceParams(context, new IDeviceCallback() {
            public void onDeviceId(String deviceId) {
                YJChannelSDK.this.deviceId = deviceId;
                // Removes every occurrence of the Android ID followed by a dash, e.g. "A1-xyz"
                // with Android ID "A1" gives "xyz"; without such a part the id passes through
                // unchanged, and the result fills both initAd parameters.
                String deviceName = deviceId.replace(Util.getAndroidId(context) + "-", "");
                initAd(context, deviceName, deviceName);
            }

            public void executeOaid(final String formatStr, final String defId) {
                Utils.executeOaid(context, "", defId, new MethodPasser() {
                    public void onPass(Object... objs) {
                        String oaid = (String) objs[0];
                        // The OAID is stored under "yj_imei" only when it differs from the default
                        // id passed in, so the fallback value is never persisted here.
                        if (!oaid.equals(defId)) {
                            YJSharePreferences.save(context, "yj_imei", oaid);
                        }
                        // With a non-empty format string the OAID is substituted into it through
                        // String.format; otherwise the raw OAID becomes the device id.
                        String deviceId = !TextUtils.isEmpty(formatStr) ? String.format(formatStr, oaid) : oaid;
                        onDeviceId(deviceId);
                    }
                });
            }
        });
    }

    @Override
    protected void onInitSDKGranted(final Activity activity) {
        YJAPI.getInstance().initSDK(activity, new YJAPI.SDKCallBack() {
            @Override
            public void onInitResult(int code) {
                if (code == 0) {
                    Log.d(TAG, "init success");
                    // Second lookup, only when the ad hook has not yet stored an id; this path
                    // just records the id and does not start ad initialisation.
                    if (TextUtils.isEmpty(YJChannelSDK.this.deviceId)) {
                        Utils.getDeviceParams(activity, new IDeviceCallback() {
                            public void onDeviceId(String deviceId) {
                                YJChannelSDK.this.deviceId = deviceId;
                            }

                            public void executeOaid(final String formatStr, final String defId) {
                                Utils.executeOaid(activity, "", defId, new MethodPasser() {
                                    public void onPass(Object... objs) {
                                        String oaid = (String) objs[0];
                                        if (!oaid.equals(defId)) {
                                            YJSharePreferences.save(activity, "yj_imei", oaid);
                                        }
                                        String deviceId = !TextUtils.isEmpty(formatStr) ? String.format(formatStr, oaid) : oaid;
                                        onDeviceId(deviceId);
                                    }
                                });
                            }
                        });
                    }
                }
                // Sent for both outcomes, right after the device lookup has been started, so
                // deviceId may still be unset when the game is told about init.
                YJChannelSDK.this.sendInitCallback(code == 0, null);
            }

            @Override
            public void onLogoutResult(int code) {
                Log.d(TAG, "onLogoutResult");
                YJChannelSDK.this.sendLogoutCallback(code == 0, null);
            }

            @Override
            public void onExit() {
                YJChannelSDK.this.sendExitCallback(true, null);
                // The exit callback goes out first, and only then is CommonUtils.exitApp called
                // with the host activity.
                CommonUtils.exitApp(YJChannelSDK.this.mActivity);
            }

            @Override
            public void onLoginResult(YJToken token) {
                // Stays null on failure, so the failure callback carries no data.
                LoginCallbackData data = null;
                if (token.isSuc()) {
                    Log.d(TAG, "login success");
                    data = new LoginCallbackData(ErrorCode.SUCCESS.getCode(), ErrorCode.SUCCESS.getMsg());
                    // Appending "" converts whatever getUserID returns into a string.
                    data.uid = token.getUserID() + "";
                    data.uname = token.getUsername();
                    data.token = token.getToken();
                    data.rawResult = Util.obj2Json(token);
                    // On success the uid also goes to ad tracking, and together with the name and
                    // token it is saved for the game URL parameters.
                    YJChannelSDK.this.setAdUserId(data.uid);
                    YJChannelSDK.this.saveGameUrlParam(data.uid, data.uname, data.token);
                }
                YJChannelSDK.this.sendLoginCallback(token.isSuc(), data);
            }

            @Override
            public void onPayResult(int code) {
                // Only code -153 is reported as a successful payment; every other code, including
                // 0, is sent as a failure.
                YJChannelSDK.this.sendPayCallback(code == -153, null);
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void login() {
        YJAPI.getInstance().login(mActivity);
    }

    public void logout() {
        // Logout and exit are posted to mActivity's UI thread, whereas login calls YJAPI on the
        // calling thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("logout");
                YJAPI.getInstance().logout(mActivity);
            }
        });
    }

    public void exit() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                YJAPI.getInstance().exit(mActivity);
            }
        });

    }

    public void pay(final OrderInfo orderInfo) {
        Log.i("orderInfo");
        YJPayParams params = new YJPayParams();
        params.setProductId(orderInfo.productId);
        // productName fills both the description and the name.
        params.setProductDesc(orderInfo.productName);
        params.setProductName(orderInfo.productName);
        // Integer division to a whole price that drops any remainder: an amount of 1999 becomes
        // 19.
        params.setPrice((int) (orderInfo.amount / 100L));
        params.setServerId(orderInfo.serverId);
        params.setServerName(orderInfo.serverName);
        params.setRoleId(orderInfo.roleId);
        params.setRoleName(orderInfo.roleName);
        params.setRoleLevel(orderInfo.roleLevel);
        // The game's order id travels as the extension field.
        params.setExtension(orderInfo.orderId);
        YJAPI.getInstance().pay(mActivity, params);
    }

    public void uploadGamePlayerInfo(GamePlayerInfo info) {
        Log.i("uploadGamePlayerInfo");
        // Without a logged-in YJAPI user, a toast asks the player to log in first and no
        // game-player callback is sent.
        if (!YJAPI.getInstance().isLogged()) {
            ToastUtils.toastShow(mActivity, "请先登录");
            return;
        }
        YJUserExtraData data = new YJUserExtraData();
        data.setDataType(info.eventType);
        data.setServerID(info.serverId);
        data.setServerName(info.serverName);
        data.setRoleID(info.roleId);
        data.setRoleName(info.roleName);
        data.setRoleLevel(info.roleLevel);
        // Creation time is set only when positive; zero or a negative value leaves the
        // YJUserExtraData default.
        if (info.roleCreateTime > 0) {
            data.setRoleCreateTime(info.roleCreateTime);
        }
        YJAPI.getInstance().submitExtendData(mActivity, data);
        // Success is reported as soon as submitExtendData returns, without waiting for any result
        // from YJAPI.
        info.errCode = ErrorCode.SUCCESS.getCode();
        info.errMsg = ErrorCode.SUCCESS.getMsg();
        sendGamePlayerCallback(true, info);
    }

    /**
     * From here through onDestroy, each hook first runs the base class and then forwards to YJAPI;
     * onRestart and the hooks after it forward to YJAPI only.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        YJAPI.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        YJAPI.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        YJAPI.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        YJAPI.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        YJAPI.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        YJAPI.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        YJAPI.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        YJAPI.getInstance().onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        YJAPI.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        YJAPI.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YJAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        YJAPI.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
