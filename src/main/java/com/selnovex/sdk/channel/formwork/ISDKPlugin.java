package com.selnovex.sdk.channel.formwork;

/**
 * A plugin listed in dfchannel_sdk_plugin.xml. Implementations need a public (Context)
 * constructor.
 */
public interface ISDKPlugin {
    int getType();

    /**
     * May return null when the plugin needs no Application callbacks.
     */
    IProxyApplicationListener getApplicationListener();
}
