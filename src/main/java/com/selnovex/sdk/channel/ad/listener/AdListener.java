/*
 * Told when an ad can't load, with the reason as text.
 */
package com.selnovex.sdk.channel.ad.listener;

public interface AdListener {
    void onAdLoadFailed(String error);
}
