package com.selvora.game.sdk.plugin.ad;

/**
 * Where an ad is shown.
 */
public class AdOptions {
}
