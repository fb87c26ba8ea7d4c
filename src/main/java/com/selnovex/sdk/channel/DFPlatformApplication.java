/*
 * Application that passes its lifecycle to two listeners: an optional proxy built from manifest
 * meta-data and a plugin loaded through PluginFactory. attachBaseContext creates both and forwards
 * the call, and onCreate and onConfigurationChanged then use what it set up. In each of the three
 * callbacks the proxy, when present, runs before the plugin.
 */
package com.selnovex.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnovex.sdk.channel.formwork.IProxyApplicationContextListener;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selnovex.sdk.channel.utils.Util;

public class DFPlatformApplication extends Application {
    /**
     * Null when the meta-data yields no proxy; every use checks for that.
     */
    private IProxyApplicationListener proxyApplicationListener;
    /**
     * Assigned in attachBaseContext from PluginFactory.
     */
    private IProxyApplicationListener pluginApplicationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        if (proxyApplicationListener != null) {
            proxyApplicationListener.onAppCreate();
        }
        pluginApplicationListener.onAppCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        proxyApplicationListener = newApplicationInstance(base);
        if (proxyApplicationListener != null) {
            // A proxy that implements IProxyApplicationContextListener is handed this Application
            // before its own attach callback runs.
            if (proxyApplicationListener instanceof IProxyApplicationContextListener) {
                ((IProxyApplicationContextListener) proxyApplicationListener).setCurrentApplication(this);
            }
            proxyApplicationListener.onAppAttachBaseContext(base);
        }

        // 加载插件
        pluginApplicationListener = PluginFactory.getInstance().load(base);
        pluginApplicationListener.onAppAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxyApplicationListener != null) {
            proxyApplicationListener.onAppConfigurationChanged(newConfig);
        }
        pluginApplicationListener.onAppConfigurationChanged(newConfig);
    }

    /**
     * ChannelConfigBuilder decides from the application's meta-data Bundle which proxy, if any, to
     * build.
     */
    private IProxyApplicationListener newApplicationInstance(Context base) {
        Bundle bundle = Util.getMetaData(base);
        // 根据meta-data构建代理Application
        return new ChannelConfigBuilder(bundle).buildProxyApplication();
    }
}
