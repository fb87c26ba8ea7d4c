/*
 * Reward ad listener that logs load and failure under the tag DFAd; subclasses supply onAdReward,
 * which receives the reward result.
 */
package com.selnovex.sdk.channel.ad.listener;

import android.util.Log;

public abstract class DefaultRewardAdListener implements AdListener {
    private static final String TAG = "DFAd";

    public void onAdLoaded() {
        Log.d(TAG, "reward ad loaded");
    }

    @Override
    public void onAdLoadFailed(String error) {
        Log.e(TAG, "reward ad failed: " + error);
    }

    public abstract void onAdReward(String result);
}
