package com.selvora.game.sdk.base;

/**
 * A plugin over one SDK module.
 */
public abstract class BasePlugin {
    public abstract ISDK getSDK();
}
