/*
 * Bridges IProxyApplicationListener events to YJApplication: each onApp* call runs the matching
 * Application lifecycle method on this instance, and attach also keeps the base context in a
 * field.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selvora.game.sdk.YJApplication;

public class YJSDKPlatformApplication extends YJApplication implements IProxyApplicationListener {
    private Context context;

    @Override
    public void onAppCreate() {
        onCreate();
    }

    @Override
    public void onAppAttachBaseContext(Context base) {
        this.context = base;
        attachBaseContext(base);
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }
}
