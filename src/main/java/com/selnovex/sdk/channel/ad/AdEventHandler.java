package com.selnovex.sdk.channel.ad;

/**
 * Handle of a shown ad, returned by a channel that shows ads.
 */
public interface AdEventHandler {
}
