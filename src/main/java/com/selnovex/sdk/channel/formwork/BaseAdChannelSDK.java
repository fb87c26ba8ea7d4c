package com.selnovex.sdk.channel.formwork;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selnovex.sdk.channel.utils.PermissionHelper;

/**
 * Base of the channel adapters. init asks for the phone-state permission first: when it is
 * granted the ad part starts (onAdPluginGranted), and the channel's own init
 * (onInitSDKGranted) runs either way. No ad network is linked, so the ad hooks only log.
 */
public abstract class BaseAdChannelSDK extends BaseChannelSDK {
    private static final String TAG = "DFChannelSDK";
    private static final int REQUEST_CODE_INIT = 1001;

    protected String adUserId;

    @Override
    public void init(final Activity activity) {
        requestPermission(activity, REQUEST_CODE_INIT, new PermissionHelper.PermissionGrantCallback() {
            @Override
            public void onPermissionGranted(int requestCode, String[] permissions) {
                onAdPluginGranted(activity);
                onInitSDKGranted(activity);
            }
        }, new PermissionHelper.PermissionDenyCallback() {
            @Override
            public void onPermissionDenied(int requestCode, String[] permissions) {
                onInitSDKGranted(activity);
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    protected abstract void onInitSDKGranted(Activity activity);

    protected void onAdPluginGranted(Context context) {
    }

    protected void initAd(Context context, String userId, String deviceId) {
        Log.i(TAG, "initAd: no ad network, user " + userId + ", device " + deviceId);
    }

    protected void setAdUserId(String userId) {
        adUserId = userId;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }
}
