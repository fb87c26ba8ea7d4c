package com.selvora.game.sdk;

import android.app.Application;
import android.content.Context;

/**
 * The SDK's Application: it hands its context to the SDK before any activity starts.
 */
public class YJApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKManager.getManager().setContext(base);
    }
}
