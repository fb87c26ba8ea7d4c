package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's flags and values in the app's preferences.
 */
public class YJSharePreferences {
    private static final String NAME = "yj_sdk";

    /**
     * Set once the device id is known in this process.
     */
    public static boolean isInitFinish = false;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAgreement(Context context) {
        return sp(context).getBoolean("privacy_agreement", false);
    }

    public static void setPrivacyAgreement(Context context, boolean agree) {
        sp(context).edit().putBoolean("privacy_agreement", agree).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void save(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Whether the guide line is shown for a role.
     */
    public static void updateShowGuideTip(Context context, String roleId, boolean show) {
        sp(context).edit().putBoolean("guide_tip_" + roleId, show).apply();
    }

    public static void setLastGiftId(Context context, String uname, String lastGiftId) {
        sp(context).edit().putString("last_gift_" + uname, lastGiftId).apply();
    }

    /**
     * Remembers that the binding-phone hint was shown to the user.
     */
    public static void setShowBindingPhoneFlagT(Context context, String uname) {
        sp(context).edit().putBoolean("binding_phone_shown_" + uname, true).apply();
    }
}
