/*
 * Stand-in for QuickSDK's User (an outside sign-in and billing SDK); see QuickSDK.java. The
 * account is derived from this device's id; switchAccount stands for the player choosing another
 * account in QuickSDK's own account screen.
 */
package com.quicksdk;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();
    private int account;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        UserInfo user = currentUser(activity);
        Log.i(QuickSDK.TAG, "login " + user.getUID());
        if (QuickSDK.getInstance().loginNotifier != null) {
            QuickSDK.getInstance().loginNotifier.onSuccess(user);
        }
    }

    public void logout(Activity activity) {
        Log.i(QuickSDK.TAG, "logout");
        if (QuickSDK.getInstance().logoutNotifier != null) {
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        }
    }

    public void switchAccount(Activity activity) {
        account++;
        UserInfo user = currentUser(activity);
        Log.i(QuickSDK.TAG, "switch account " + user.getUID());
        if (QuickSDK.getInstance().switchAccountNotifier != null) {
            QuickSDK.getInstance().switchAccountNotifier.onSuccess(user);
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(QuickSDK.TAG, "setGameRoleInfo create=" + isCreateRole + " " + roleInfo);
    }

    private UserInfo currentUser(Activity activity) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = "qk" + Integer.toHexString((deviceId + "#" + account).hashCode());
        return new UserInfo(uid, UUID.randomUUID().toString().replace("-", ""));
    }
}
