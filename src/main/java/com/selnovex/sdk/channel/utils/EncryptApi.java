package com.selnovex.sdk.channel.utils;

import android.content.Context;

/**
 * Not a decoder. The encrypted literals given to aesDecrypt are left undecoded on purpose: it
 * returns null, and the agreement URLs come from the first_user_agreement and
 * first_privacy_agreement keys of df_configs.properties, which showAgreement prefers when present.
 */
public class EncryptApi {
    public static String aesDecrypt(Context context, String encrypted) {
        return null;
    }
}
