package com.selvora.game.sdk;

/**
 * The SDK settings of the app (assets/yjsdk_config.properties).
 */
public class YJSDKParams {
    private final boolean logDebug;

    public YJSDKParams(boolean logDebug) {
        this.logDebug = logDebug;
    }

    public boolean isLogDebug() {
        return logDebug;
    }
}
