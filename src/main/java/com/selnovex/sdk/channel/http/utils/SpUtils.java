/*
 * Each flag is a boolean in the private "df_channel_sdk" preferences file. Flags are written with
 * apply, which updates the in-memory value at once and saves to disk in the background.
 */
package com.selnovex.sdk.channel.http.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The privacy agreement flags, one per agreement dialog, kept in the app's preferences.
 */
public class SpUtils {
    private static final String SP_NAME = "df_channel_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAgreement2(Context context) {
        // Reads false until setPrivacyAgreement2 has stored a value.
        return sp(context).getBoolean("privacy_agreement2", false);
    }

    public static void setPrivacyAgreement2(Context context, boolean agree) {
        sp(context).edit().putBoolean("privacy_agreement2", agree).apply();
    }

    public static void setPrivacyAgreement(Context context, boolean agree) {
        sp(context).edit().putBoolean("privacy_agreement", agree).apply();
    }

    public static void setPrivacyAgreement_df(Context context, boolean agree) {
        sp(context).edit().putBoolean("privacy_agreement_df", agree).apply();
    }
}
