/*
 * Stand-in for the Xutengfx company's own channel SDK (an outside sign-in and billing SDK, not
 * rebuilt; XutengfxChannelSDK drives it). init succeeds; login answers a user derived from this
 * device, with ts the current time and sign computed from uid and ts; exit and player info answer
 * success; pay always answers failed (unpaid). Every call is logged under the tag "XutengfxSDK".
 */
package com.galletra.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.galletra.sdk.channel.entity.GamePlayerInfo;
import com.galletra.sdk.channel.entity.LoginCallbackData;
import com.galletra.sdk.channel.entity.OrderInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DFPlatformAPI {
    private static final String TAG = "XutengfxSDK";
    private static final DFPlatformAPI INSTANCE = new DFPlatformAPI();

    private Activity activity;
    private ISDKResultListener listener;

    public interface ISDKResultListener {
        void onInitResult(boolean success);

        void onLoginResult(boolean success, LoginCallbackData data);

        void onLogoutResult(boolean success);

        void onExitResult(boolean success);

        void onPayResult(boolean success);

        void onUploadPlayerInfoResult(boolean success);
    }

    public static DFPlatformAPI getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, ISDKResultListener listener) {
        Log.i(TAG, "init");
        this.activity = activity;
        this.listener = listener;
        listener.onInitResult(true);
    }

    public void login() {
        LoginCallbackData data = new LoginCallbackData();
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        data.uid = "xt" + Integer.toHexString(String.valueOf(deviceId).hashCode());
        data.uname = "玩家" + data.uid.substring(2, 6);
        data.ts = String.valueOf(System.currentTimeMillis() / 1000);
        data.sign = sha256(data.uid + data.ts);
        Log.i(TAG, "login " + data.uid);
        listener.onLoginResult(true, data);
    }

    public void exit() {
        Log.i(TAG, "exit");
        listener.onExitResult(true);
    }

    public void pay(OrderInfo orderInfo) {
        Log.i(TAG, "pay " + orderInfo.orderId + " amount " + orderInfo.amount + " " + orderInfo.productName);
        listener.onPayResult(false);
    }

    public void uploadGamePlayerInfo(int eventType, GamePlayerInfo info) {
        Log.i(TAG, "uploadGamePlayerInfo " + eventType + " " + info.roleName + "@" + info.serverName);
        listener.onUploadPlayerInfoResult(true);
    }

    public void onActivityCreate(Activity activity) {
        Log.i(TAG, "onActivityCreate");
    }

    public void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart");
    }

    public void onActivityRestart(Activity activity) {
        Log.i(TAG, "onActivityRestart");
    }

    public void onActivityResume(Activity activity) {
        Log.i(TAG, "onActivityResume");
    }

    public void onActivityPause(Activity activity) {
        Log.i(TAG, "onActivityPause");
    }

    public void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop");
    }

    public void onActivityDestroy(Activity activity) {
        Log.i(TAG, "onActivityDestroy");
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onActivityNewIntent");
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "onActivityConfigurationChanged");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onActivityRequestPermissionsResult " + requestCode);
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
