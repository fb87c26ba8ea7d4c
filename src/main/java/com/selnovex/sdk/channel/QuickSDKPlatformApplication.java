/*
 * Lets QuickSDK's application class act as an IProxyApplicationListener: each onApp* callback
 * calls the matching inherited Application method, so a host can feed its own application events
 * in.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.quicksdk.QuickSdkApplication;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;

public class QuickSDKPlatformApplication extends QuickSdkApplication implements IProxyApplicationListener
{
    @Override
    public void onAppCreate()
    {
        onCreate();
    }

    @Override
    public void onAppAttachBaseContext(Context base)
    {
        attachBaseContext(base);
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }
}
