/*
 * Channel adapter that maps the framework's BaseAdChannelSDK operations onto the galletra
 * DFPlatformAPI singleton, and maps that API's results back into the framework's send*Callback
 * methods. Initialization registers one result listener, and that same listener carries every
 * later result. Login completes in two steps: the channel reports a uid, name, timestamp and
 * signature, these are sent as JSON to verifyLoginInfo, and only a verified result reaches
 * sendLoginCallback. Pay and player-info uploads copy framework entities field by field into the
 * channel's entity types, and most activity lifecycle events are forwarded unchanged.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.BaseAdChannelSDK;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.galletra.sdk.channel.entity.LoginCallbackData;

import org.json.JSONObject;

/**
 * Adapts framework channel operations to com.galletra.sdk.channel.DFPlatformAPI and forwards activity
 * lifecycle events to it.
 */
public class XutengfxChannelSDK extends BaseAdChannelSDK {

    private String TAG = "DFChannelSDK-XutengfxChannelSDK";

    @Override
    protected void onInitSDKGranted(Activity activity) {
        Log.i(TAG, "onInitSDKGranted:");

        // The listener is registered, then the creating activity is forwarded; the onCreate
        // override below only calls the base class, so this is the one place the channel sees
        // activity creation.
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().init(activity, new com.galletra.sdk.channel.DFPlatformAPI.ISDKResultListener() {
            @Override
            public void onInitResult(boolean success) {
                Log.i(TAG, "onInitResult：" + success);
                sendInitCallback(success, null);
            }

            @Override
            public void onLoginResult(boolean success, LoginCallbackData data) {
                // On failure nothing reaches the framework login callback; only a log line is
                // written.
                if (success) {
                    Log.i(TAG, "onLoginResult：" + data.uname);
                    Log.i(TAG, "onLoginResult：" + data.uid);
                    Log.i(TAG, "onLoginResult：" + data.ts);
                    Log.i(TAG, "onLoginResult：" + data.sign);
                    loginSuccess(data.uid, data.uname, data.ts, data.sign);
                } else {
                    Log.i(TAG, "get Token fail");
                }
            }

            @Override
            public void onLogoutResult(boolean success) {
                Log.i(TAG, "onLogoutResult：" + success);
                sendLogoutCallback(success, null);
            }

            @Override
            public void onExitResult(boolean success) {
                // Exit, pay and upload results carry no data and pass straight through with null
                // extras.
                sendExitCallback(success, null);
            }

            @Override
            public void onPayResult(boolean success) {
                sendPayCallback(success, null);
            }

            @Override
            public void onUploadPlayerInfoResult(boolean success) {
                sendGamePlayerCallback(success, null);
            }
        });

        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityCreate(activity);
    }

    @Override
    public void login() {
        Log.i(TAG, "login:");

        com.galletra.sdk.channel.DFPlatformAPI.getInstance().login();
    }

    /**
     * 登录成功，请求验证
     */
    private void loginSuccess(String userId, String username, String ts, String sign) {

        // Starts as a success result; errCode and errMsg are overwritten only when verification
        // returns a non-null failure.
        final com.selnovex.sdk.channel.entity.LoginCallbackData loginCallbackData = new com.selnovex.sdk.channel.entity.LoginCallbackData(ErrorCode.SUCCESS.getCode(), ErrorCode.SUCCESS.getMsg());
        loginCallbackData.uid = userId;
        loginCallbackData.uname = "";
        // uid and token both take the channel uid, and uname stays empty here; the username
        // travels only inside the JSON below.
        loginCallbackData.token = userId;

        JSONObject jsonObject;
        // Any exception while building the JSON ends the login through logout() before
        // verification is attempted.
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", userId);  // 渠道用户ID
            jsonObject.put("uname", username);  // 渠道用户名
            jsonObject.put("ts", ts);
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            Log.i("DFChannelSDK", "create json object exception");
            e.printStackTrace();
            logout();
            return;
        }
        // The same JSON string is kept as rawResult and passed to verifyLoginInfo together with
        // the uid.
        loginCallbackData.rawResult = jsonObject.toString();
        verifyLoginInfo(loginCallbackData.rawResult, loginCallbackData.uid, new IHttpCallback() {
                    @Override
                    public void onResult(int callbackCode, HttpResult result) {
                        // Verification passes only on a non-null result with code 0; in that case
                        // the uid goes to setAdUserId, fills all three saveGameUrlParam arguments,
                        // and then the login is reported.
                        if (result != null && result.code == 0) {
                            setAdUserId(loginCallbackData.uid);
                            saveGameUrlParam(loginCallbackData.uid, loginCallbackData.uid, loginCallbackData.uid);
                            sendLoginCallback(true, loginCallbackData);
                        } else {
                            // A null result skips the error fields and the toast, and goes
                            // straight to logout().
                            if (result != null) {
                                loginCallbackData.errCode = result.code;
                                loginCallbackData.errMsg = result.msg;
                                // The code appears in parentheses before the message; for example,
                                // code 401 with msg "expired" shows "(401)expired" after the
                                // prefix.
                                Toast.makeText(mActivity, String.format("登录验证失败，(%s)%s", result.code, result.msg), Toast.LENGTH_SHORT).show();
                            }
                            logout();
                        }
                    }
                }
        );
    }

    @Override
    public void logout() {

        // Posted to the UI thread because logout() is reached from the verification callback and
        // the JSON failure path, and a Toast must be shown from the main thread.
        XutengfxChannelSDK.this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XutengfxChannelSDK.this.mActivity, "登录失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void exit() {
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().exit();
    }

    @Override
    public void pay(OrderInfo orderInfo) {
        Log.i(TAG, "pay:");

        com.galletra.sdk.channel.entity.OrderInfo channelOrder = new com.galletra.sdk.channel.entity.OrderInfo();
        channelOrder.amount = orderInfo.amount;
        channelOrder.productId = orderInfo.productId;
        channelOrder.productName = orderInfo.productName;
        channelOrder.roleId = orderInfo.roleId;
        channelOrder.roleName = orderInfo.roleName;
        channelOrder.roleLevel = orderInfo.roleLevel;
        channelOrder.serverId = orderInfo.serverId;
        channelOrder.serverName = orderInfo.serverName;
        channelOrder.orderId = orderInfo.orderId;
        // extension is filled from orderId as well, so the channel receives the order id in two
        // fields.
        channelOrder.extension = orderInfo.orderId;
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().pay(channelOrder);
    }


    @Override
    public void uploadGamePlayerInfo(GamePlayerInfo gamePlayerInfo) {
        Log.i(TAG, "uploadGamePlayerInfo:");

        com.galletra.sdk.channel.entity.GamePlayerInfo channelPlayerInfo = new com.galletra.sdk.channel.entity.GamePlayerInfo();
        channelPlayerInfo.serverName = gamePlayerInfo.serverName;
        channelPlayerInfo.serverId = gamePlayerInfo.serverId;
        channelPlayerInfo.roleName = gamePlayerInfo.roleName;
        channelPlayerInfo.roleLevel = gamePlayerInfo.roleLevel;
        channelPlayerInfo.roleId = gamePlayerInfo.roleId;
        // eventType is not copied into the entity; it goes to the channel as a separate argument.
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().uploadGamePlayerInfo(gamePlayerInfo.eventType, channelPlayerInfo);
    }

    @Override
    public void onCreate(Activity activity) {
        // Only the base class runs here; activity creation reaches the channel from
        // onInitSDKGranted instead.
        super.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityStart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);

        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityNewIntent(activity, intent);
    }

    /**
     * Neither the base class nor the channel is told about saved state.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestart(Activity activity) {
        // Like the configuration, activity-result and permission hooks below, restart skips the
        // base class and goes only to the channel.
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityDestroy(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        com.galletra.sdk.channel.DFPlatformAPI.getInstance().onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
