/*
 * Splash ad listener that only logs a load failure with its reason.
 */
package com.selnovex.sdk.channel.ad.listener;

import android.util.Log;

public class DefaultSplashAdListener implements AdListener {
    @Override
    public void onAdLoadFailed(String error) {
        Log.e("DFAd", "splash ad failed: " + error);
    }
}
