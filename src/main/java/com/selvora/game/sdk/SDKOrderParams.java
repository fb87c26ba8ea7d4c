package com.selvora.game.sdk;

/**
 * An order the SDK has created, as the pay screen shows it.
 */
public class SDKOrderParams {
}
