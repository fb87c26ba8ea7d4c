/*
 * Holds the application context as a process-wide singleton and reads SDK settings from two
 * places. One is a properties file in the app's assets, loaded on first use and cached. The other
 * is the manifest meta-data, read fresh on each call. setContext must run before any getter, since
 * config() and getMetaData both use the context; replacing the context drops the cache so the file
 * is read again.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selvora.common.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's context and settings: hosts, channel and logging from assets/yjsdk_config.properties,
 * the rest from the manifest meta-data.
 */
public class SDKManager {
    private static final String CONFIG_FILE = "yjsdk_config.properties";
    private static final SDKManager INSTANCE = new SDKManager();

    private Context context;
    private Properties config;

    public static SDKManager getManager() {
        return INSTANCE;
    }

    void setContext(Context context) {
        this.context = context;
        config = null;
    }

    public Context getContext() {
        return context;
    }

    private Properties config() {
        if (config == null) {
            config = new Properties();
            // A missing or unreadable file only logs an error and leaves an empty Properties
            // cached, so every lookup falls back to its default and the file isn't retried until
            // setContext runs again.
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e("no " + CONFIG_FILE);
            }
        }
        return config;
    }

    /**
     * The host under key (DOMAIN, DOMAINS, DOMAIN_MSDK, DOMAIN_CALLBACK, DOMAIN_PAY, DOMAIN_H5).
     */
    public String getHost(String key) {
        // A missing key gives an empty string rather than null.
        return config().getProperty(key, "");
    }

    /**
     * "agentId_siteId", or "" when the app has no channel.
     */
    public String getChannel() {
        return config().getProperty("CHANNEL", "");
    }

    public Bundle getMetaData() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app without meta-data gets an empty Bundle, so callers need no null check.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public YJSDKParams getSDKConfig() {
        // Any value other than "true" in any letter case, including a missing key, turns debug
        // logging off.
        return new YJSDKParams(Boolean.parseBoolean(config().getProperty("LOG_DEBUG", "false")));
    }
}
