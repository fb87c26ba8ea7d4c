/*
 * Receives a message when an ad cannot be shown.
 */
package com.selvora.game.sdk.plugin.ad;

public interface AdListener {
    void onAdFailed(String msg);
}
