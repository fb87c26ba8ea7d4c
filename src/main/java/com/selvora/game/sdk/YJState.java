package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * The SDK's running state: hosts, main activity and the game's role data.
 */
public class YJState {
    private static final YJState INSTANCE = new YJState();

    public String domain;
    public String domains;
    public String msdkDomain;
    public String callbackDomain;
    public String payDomain;
    public String h5Domain;
    public Context appContext;
    public String themeName;
    public String sdkKey;
    public Activity mainActivity;
    public YJUserExtraData userExtraData;
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    public String pluginName;
    public String customVersion;

    public static YJState get() {
        return INSTANCE;
    }

    /**
     * Only the phone-state permission is asked for: storage needs none on current Android.
     */
    public boolean isStrictPermission() {
        return true;
    }

    /**
     * Forgets what belongs to the user who logged out.
     */
    public void reset() {
        userExtraData = null;
    }

    public YJUserExtraData getUserExtraData() {
        return userExtraData;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public String getDomain() {
        return domain;
    }

    public String getH5Domain() {
        return h5Domain;
    }
}
