/*
 * Lets the galletra DFPlatformApplication act as a framework proxy listener: each
 * IProxyApplicationListener callback invokes the matching superclass lifecycle method, so an
 * owning Application can drive it through that interface.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;

/**
 * 用于初始化渠道sdk，通常第三方sdk已经提供了Application，这里进行了继承；如果没有，则需要自行重写attachBaseContext等方法。
 */
public class XutengfxSDKPlatformApplication
        extends com.galletra.sdk.channel.DFPlatformApplication
        implements IProxyApplicationListener {
    @Override
    public void onAppCreate() {
        super.onCreate();
    }

    @Override
    public void onAppAttachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
