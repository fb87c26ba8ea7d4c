/*
 * Application-level hooks (create, attachBaseContext and configuration change) that a channel
 * proxy or a plugin can receive.
 */
package com.selnovex.sdk.channel.formwork;

import android.content.Context;
import android.content.res.Configuration;

public interface IProxyApplicationListener {
    void onAppCreate();

    void onAppAttachBaseContext(Context base);

    void onAppConfigurationChanged(Configuration newConfig);
}
